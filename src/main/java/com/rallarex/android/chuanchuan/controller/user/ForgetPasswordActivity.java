/*
 * Both buttons share clickListener, which switches on view id. getCheckCode asks the server to
 * send an SMS code and, on success, locks the button behind a 60-second countdown. setPassword
 * sends the phone number, new password and code. countDownTimer is the only state kept between
 * calls.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Validate;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 忘记密码：手机号、短信验证码、新密码和确认密码，通过 UserBo.setPassword 重设密码。
 */
public class ForgetPasswordActivity extends AppBaseActivity {

	@FindViewById(id = R.id.phone)
	private EditText phoneEt;
	@FindViewById(id = R.id.check_code)
	private EditText checkCodeEt;
	@FindViewById(id = R.id.get_check_code)
	private TextView getCheckCodeV;
	@FindViewById(id = R.id.password)
	private EditText passwordEt;
	@FindViewById(id = R.id.confirm_password)
	private EditText passwordConfirmEt;
	@FindViewById(id = R.id.submit)
	private View submitV;

	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		getCheckCodeV.setOnClickListener(clickListener);
		submitV.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.get_check_code:
				getCheckCode();
				break;
			case R.id.submit:
				setPassword();
				break;
			default:
				break;
			}
		}
	};

	private void setPassword() {
		String mobile = phoneEt.getText().toString();
		String checkCode = checkCodeEt.getText().toString();
		String password = passwordEt.getText().toString();
		String passwordConfirm = passwordConfirmEt.getText().toString();
		// 与注册相同：四项检查都通过才发送请求
		if (!Validate.isMobileNo(mobile) && !Validate.isPassword(password) && !Validate.isCheckCode(checkCode) && !Validate.isPasswordSame(password, passwordConfirm)) {
			// Arguments go in the order mobile, password, checkCode, which differs from the field
			// order on screen. The values are sent untrimmed.
			UserBo.setPassword(mobile, password, checkCode, new NewResultCallBack() {

				@Override
				public void onResultSuccess(Result result) {
					if (result.isSuccess()) {
						PrintUtil.ToastMakeText("密码重置成功，请重新登录");
						// On success the screen closes; on failure it stays open with the fields
						// as entered.
						finish();
					} else {
						result.printError();
					}
				}
			});
		}
	}

	private void getCheckCode() {
		String mobile = phoneEt.getText().toString();
		// The request is sent only when Validate.isMobileNo returns false for the entered number.
		if (!Validate.isMobileNo(mobile)) {
			// "setPassword" 告诉服务器验证码的用途
			UserBo.getCheckCode(mobile, "setPassword", new NewResultCallBack() {

				@Override
				public void onResultSuccess(Result result) {
					if (result.isSuccess()) {
						// The countdown starts only after the server reports success, so a failed
						// send leaves the button usable.
						countdown();
					} else {
						result.printError();
					}
				}
			});
		}
	}

	private void countdown() {
		// The button is disabled before the timer starts, so the code cannot be requested again
		// during the countdown.
		getCheckCodeV.setClickable(false);
		// Runs for 60000 ms in total and ticks every 1000 ms.
		countDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onFinish() {
				getCheckCodeV.setText("获取验证码");
				// Restores the label and re-enables the button once the 60 seconds are up.
				getCheckCodeV.setClickable(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction, so 42300 ms left shows "42秒".
				getCheckCodeV.setText(millisUntilFinished / 1000 + "秒");
			}
		}.start();
	}
}
