/*
 * The submit button calls saveFeedback, which trims the text and sends it with the cached user's
 * mobile number. The screen closes only on success.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 意见反馈：填写内容后通过 UserBo.saveFeedback 提交，内容为空不提交。
 */
public class FeedbackActivity extends AppBaseActivity {

	@FindViewById(id = R.id.content)
	private EditText contentEt;
	@FindViewById(id = R.id.submit)
	private View submitV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		submitV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveFeedback();
			}
		});
	}

	private void saveFeedback() {
		// Trimming makes whitespace-only input such as "   " count as empty, so it is rejected
		// with a toast.
		String content = contentEt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			PrintUtil.ToastMakeText("请填写反馈内容");
			return;
		}
		// UserCache.getUser() must return a user, since its mobile number is sent with the
		// feedback.
		UserBo.saveFeedback(UserCache.getUser().getMobile(), content, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("感谢您的反馈");
					finish();
				} else {
					// On failure the screen stays open and keeps the typed text for another try.
					result.printError();
				}
			}
		});
	}
}
