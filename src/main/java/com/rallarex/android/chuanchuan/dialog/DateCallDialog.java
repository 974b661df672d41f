/*
 * onCreate builds the layout, finds the pickers and wires the send and cancel buttons. setText and
 * the send handler both use the pickers, which are assigned only in onCreate, so presets must come
 * after it has run. Sending writes the formatted time into the cached User and then calls the
 * optional outside listener.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.entity.User;

/**
 * 提醒时间选择框（日期 + 时刻）。点“发送”时把所选时间 "yyyy-MM-dd HH:mm" 存入缓存用户的 dataTime，
 * 再交给 setSendTvOnClickListener 设置的监听；是否早于允许的时间由监听方判断，框不自行关闭。
 */
public class DateCallDialog extends BaseDialog {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private View sendTv;
	private View cancelTv;

	/**
	 * Set through setSendTvOnClickListener. When it is null, send only stores the time.
	 */
	private View.OnClickListener sendOnClickListener;

	public DateCallDialog(BaseActivity mActivity) {
		super(mActivity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_date_call, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimations(R.style.DialogAnimBottom);
		setGravity(Gravity.BOTTOM);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		// Twenty-four-hour mode keeps getCurrentHour in 0 to 23, which matches the HH part of the
		// format.
		timePicker.setIs24HourView(true);
		sendTv = findViewById(R.id.send);
		cancelTv = findViewById(R.id.cancel);

		sendTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months start at 0, hence the +1: month index 2, day 5, 9:07 gives the
				// "MM-dd HH:mm" part "03-05 09:07".
				String dateTime = String.format("%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				// Read, change and write back: getUser must return a user, and putUser stores it
				// again so later reads of the cache see the new time.
				User user = UserCache.getUser();
				user.setDataTime(dateTime);
				UserCache.putUser(user);
				// The dialog stays open after send; closing it is left to the listener.
				if (sendOnClickListener != null) {
					sendOnClickListener.onClick(v);
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 预置所选时间
	 *
	 * @param month 月份从 0 开始（Calendar.MONTH）
	 */
	public void setText(int year, int month, int day, int hour, int minute) {
		// month is passed unchanged because updateDate also takes a zero-based month.
		datePicker.updateDate(year, month, day);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}

	public void setSendTvOnClickListener(View.OnClickListener onClickListener) {
		this.sendOnClickListener = onClickListener;
	}

	public interface DateConfirmListener {
		void confirm(String dateTime);
	}
}
