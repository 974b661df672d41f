/*
 * Shows a DatePicker as a full-width sheet anchored to the bottom of the screen. The confirm
 * button formats the picked date, closes the dialog and then passes the result to the listener
 * stored by setDateConfirmListener; cancel only closes it. monthShow and dayShow are read inside
 * the click handler rather than in onCreate, so a value set at any point before confirm is pressed
 * still takes effect.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

/**
 * 底部日期选择框。确认时回调 confirm("yyyy-MM-dd", 月, 日)，月份从 1 开始。
 */
public class DateDialog extends BaseDialog {

	private DatePicker datePicker;
	private View confirmBtn;
	private View cancelBtn;

	private DateConfirmListener dateConfirmListener;
	/**
	 * Both default to 1, so month and day come from the picker until setDateConfirmListener stores
	 * other values.
	 */
	private int monthShow = 1;
	private int dayShow = 1;

	public DateDialog(BaseActivity mActivity) {
		super(mActivity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_date, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimations(R.style.DialogAnimBottom);
		setGravity(Gravity.BOTTOM);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		confirmBtn = findViewById(R.id.confirm);
		cancelBtn = findViewById(R.id.cancel);

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = datePicker.getYear();
				// 不显示月、日时取 1 月、1 日
				int month = monthShow == 1 ? datePicker.getMonth() + 1 : 1;
				int day = dayShow == 1 ? datePicker.getDayOfMonth() : 1;
				// The year is padded to four digits and the month and day to two, so month 3 and
				// day 7 appear as "03" and "07".
				String date = String.format("%04d-%02d-%02d", year, month, day);
				// The dialog is dismissed before the callback runs. The listener also gets month
				// and day as unpadded strings, such as "3" and "7".
				dismiss();
				if (dateConfirmListener != null) {
					dateConfirmListener.confirm(date, String.valueOf(month), String.valueOf(day));
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * @param monthShow 1 选到月（所有调用都传 1）
	 * @param dayShow   1 选到日（所有调用都传 1）
	 */
	public void setDateConfirmListener(DateConfirmListener listener, int monthShow, int dayShow) {
		this.dateConfirmListener = listener;
		this.monthShow = monthShow;
		this.dayShow = dayShow;
	}

	public interface DateConfirmListener {
		void confirm(String date, String month, String day);
	}
}
