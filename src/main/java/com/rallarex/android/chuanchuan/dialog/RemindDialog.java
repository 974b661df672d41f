/*
 * Shows a centered usage hint from dialog_remind whose know button only closes the dialog.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.rallarex.android.chuanchuan.R;

/**
 * 提醒使用说明，首次进入提醒页时显示一次，点“知道了”关闭
 */
public class RemindDialog extends BaseDialog {

	private View knowBtn;

	public RemindDialog(BaseActivity mActivity) {
		super(mActivity);
	}

	@Override
	protected void onCreate() {
		// Unlike the other centered hints, this dialog wraps both width and height, so its size
		// comes from the layout alone.
		setContentView(R.layout.dialog_remind, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimations(R.style.DialogAnimCenter);
		setGravity(Gravity.CENTER);

		knowBtn = findViewById(R.id.know);
		knowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
