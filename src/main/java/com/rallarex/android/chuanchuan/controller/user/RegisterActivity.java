/*
 * Registration screen that collects a phone number, a password with its confirmation and an SMS
 * code, requests the code and submits the sign-up through UserBo. One click listener routes the
 * register and get-code views to register() and getCheckCode(). A successful code request starts a
 * 60-second countdown that blocks further requests. A successful sign-up replaces the cached user
 * with the returned one, reports the sign-in to analytics, opens MainActivity and finishes this
 * screen.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Validate;
import com.umeng.analytics.MobclickAgent;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.entity.User;

import net.tsz.afinal.annotation.view.FindViewById;

public class RegisterActivity extends AppBaseActivity{
	
	@FindViewById(id=R.id.phone)
	private EditText phoneEt;
	@FindViewById(id=R.id.password)
	private EditText passwordEt;
	@FindViewById(id=R.id.confirm_password)
	private EditText passwordConfirmEt;
	@FindViewById(id=R.id.check_code)
	private EditText checkCodeEt;
	@FindViewById(id=R.id.get_check_code)
	private TextView getCheckCodeV;
	@FindViewById(id=R.id.register)
	private View registerV;
	
	private String checkCode;
	/**
	 * Holds the timer started by countdown(); each successful code request replaces it.
	 */
	private CountDownTimer countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initListener();
	}
	
	private void initListener(){
		registerV.setOnClickListener(clickListener);
		getCheckCodeV.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register:
				register();
				break;
			case R.id.get_check_code:
				getCheckCode();
				break;
			default:
				break;
			}
		}
	};
	
	private void register(){
		String mobile = phoneEt.getText().toString();
		String password = passwordEt.getText().toString();
		String passwordConfirm = passwordConfirmEt.getText().toString();
		// This local shadows the checkCode field, so the field is not written here.
		String checkCode = checkCodeEt.getText().toString();
		// The request is sent only when each of the four Validate calls returns false; otherwise
		// the method returns without a request.
		if(!Validate.isMobileNo(mobile) && !Validate.isPassword(password) && !Validate.isCheckCode(checkCode) && !Validate.isPasswordSame(password, passwordConfirm)){
			UserBo.register(mobile, password, checkCode, new NewResultCallBack() {
				
				@Override
				public void onResultSuccess(Result result) {
					if(result.isSuccess()){
						// The cache is cleared before the returned User is stored, so no data from
						// an earlier account remains alongside it.
						UserCache.clean();
						PrintUtil.ToastMakeText("注册成功");
						User user = result.getObj(User.class);
						UserCache.putUser(user);
						// The returned user's id becomes the analytics profile for this sign-in.
						MobclickAgent.onProfileSignIn(user.getId());
						Intent intent = new Intent(mActivity,MainActivity.class);
						startActivity(intent);
						// Finishing removes the registration screen, so Back from MainActivity
						// does not return here.
						finish();
					}else{
						result.printError();
					}
				}
			});
		}
						
	}
	
	private void getCheckCode(){
		String mobile = phoneEt.getText().toString();
		// Same convention as register(): the code is requested only when Validate.isMobileNo
		// returns false.
		if(!Validate.isMobileNo(mobile)){
			UserBo.getCheckCode(mobile, "signup", new NewResultCallBack() {
				
				@Override
				public void onResultSuccess(Result result) {
					if(result.isSuccess()){
						// The countdown starts only after the server accepts the request, so a
						// failed request leaves the button clickable.
						countdown();
					}else{
						result.printError();
					}
				}
			});
		}
	}
	
	private void countdown(){
		getCheckCodeV.setClickable(false);
		// Runs 60000 ms in total and ticks every 1000 ms; the label shows whole seconds left, e.g.
		// 45300 ms / 1000 gives "45秒".
		countDownTimer = new CountDownTimer(60000, 1000) {
			
			@Override
			public void onFinish() {
				// Restores the label and the clickability removed at the start of the countdown.
				getCheckCodeV.setText("获取验证码");
				getCheckCodeV.setClickable(true);
			}
			
			@Override
			public void onTick(long millisUntilFinished) {
				getCheckCodeV.setText(millisUntilFinished/1000 + "秒");
			}
		}.start();
	}

}
