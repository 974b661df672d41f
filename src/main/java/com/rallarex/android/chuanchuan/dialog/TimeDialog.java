/*
 * Shows a TimePicker as a bottom sheet. Confirm formats the hour and minute, dismisses the dialog,
 * and then calls the listener stored by setDateConfirmListener; cancel only dismisses. The
 * listener is read at click time, so it can be set or replaced at any point before confirm.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

/**
 * 底部时间选择框（提醒时刻）。确认时回调 confirm("HH:mm", 确认按钮的 id)。
 */
public class TimeDialog extends BaseDialog {

	private TimePicker timePicker;
	private View confirmBtn;
	private View cancelBtn;

	private DateConfirmListener dateConfirmListener;

	public TimeDialog(BaseActivity mActivity) {
		super(mActivity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_time, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimations(R.style.DialogAnimBottom);
		setGravity(Gravity.BOTTOM);

		timePicker = (TimePicker) findViewById(R.id.timePicker);
		// The 24-hour view shows hours 0 to 23 with no AM/PM, which matches the numeric output
		// below.
		timePicker.setIs24HourView(true);
		confirmBtn = findViewById(R.id.confirm);
		cancelBtn = findViewById(R.id.cancel);

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two-digit padding turns hour 9 and minute 5 into "09:05".
				String time = String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				dismiss();
				if (dateConfirmListener != null) {
					// v is always the confirm button here, so the id passed on is that button's
					// id.
					dateConfirmListener.confirm(time, v.getId());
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
	 * This replaces any earlier listener. If none is set, confirm only closes the dialog.
	 */
	public void setDateConfirmListener(DateConfirmListener listener) {
		this.dateConfirmListener = listener;
	}

	public interface DateConfirmListener {
		void confirm(String time, int id);
	}
}
