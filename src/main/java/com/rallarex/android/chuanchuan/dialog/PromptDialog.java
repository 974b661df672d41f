/*
 * Shows a centered confirmation prompt. onCreate looks up the title and both buttons but wires
 * only cancel. The confirm action comes from setConfirmOnClick, and it reads the tag that setTitle
 * puts on the button. setTitle, setConfirmOnClick and getConfirmTv use views that are found in
 * onCreate, so they only work after the dialog has been created. Before that, the view fields are
 * null.
 */
package com.rallarex.android.chuanchuan.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.BaseDialog;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;

/**
 * 确认提示框。setTitle 的第二个参数作为确认按钮(R.id.confirm)的 tag，确认监听里用 v.getTag() 读回。
 * 取消按钮只关闭对话框；确认后由调用方自己 dismiss。
 */
public class PromptDialog extends BaseDialog {

	private TextView titleTv;
	private TextView confirmTv;
	private TextView cancelTv;

	/**
	 * id and position are held only for the caller. The dialog never reads them itself, so a
	 * confirm listener can use them to recover which item the prompt was about.
	 */
	private String id;
	private int position;

	public PromptDialog(BaseActivity mActivity) {
		super(mActivity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_prompt, Window.getWith() - Window.toPx(60.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		setAnimations(R.style.DialogAnimCenter);

		titleTv = (TextView) findViewById(R.id.title);
		confirmTv = (TextView) findViewById(R.id.confirm);
		cancelTv = (TextView) findViewById(R.id.cancel);

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * @param title 提示文字
	 * @param tag   放在确认按钮上的 tag，如 "DELETE"、"BACK" 或 id
	 */
	public void setTitle(String title, String tag) {
		titleTv.setText(title);
		// setTag replaces any earlier tag, so a reused dialog reports only the latest value.
		confirmTv.setTag(tag);
	}

	public void setConfirmOnClick(View.OnClickListener onClickListener) {
		// This replaces any earlier confirm listener. The dialog does not dismiss itself on
		// confirm.
		confirmTv.setOnClickListener(onClickListener);
	}

	public TextView getConfirmTv() {
		return confirmTv;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
