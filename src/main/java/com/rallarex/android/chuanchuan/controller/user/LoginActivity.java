/*
 * Sign-in screen: four clickable views share one click listener that opens registration, password
 * recovery or the user agreement page, or starts a login. Login reads the phone and password
 * fields, shows a wait dialog and calls UserBo.login. On a successful result it caches the
 * returned User, reports the sign-in to Umeng analytics with that user's id, opens MainActivity
 * and finishes itself; otherwise it toasts the server's error message. Pressing back finishes
 * every activity tracked by ActivityManager.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.manager.ActivityManager;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Validate;
import com.umeng.analytics.MobclickAgent;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;
import com.rallarex.android.chuanchuan.entity.User;

import net.tsz.afinal.annotation.view.FindViewById;

public class LoginActivity extends AppBaseActivity {

    @FindViewById(id = R.id.register)
    private View  registerV;
    @FindViewById(id = R.id.login)
    private View  loginV;
    @FindViewById(id = R.id.forget)
    private View  forgetV;
    @FindViewById(id = R.id.agreement)
    private View agreementV;
    @FindViewById(id = R.id.phone)
    private EditText phoneEt;
    @FindViewById(id = R.id.password)
    private EditText  passwordEt;

    /**
     * Created in onCreate, shown just before the login request and dismissed inside its callback.
     */
    private WaitDialog waitDialog;
    
 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        waitDialog = new WaitDialog(mActivity);
        // initListener dereferences the annotated view fields, so it has to run after the layout
        // has been set.
        initListener();
    }
    
    private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// One Intent serves every branch; the login branch never uses it.
			Intent intent = new Intent();
			switch (v.getId()) {
			// 注册
			case R.id.register:
				intent.setClass(mActivity, RegisterActivity.class);
				startActivity(intent);
				break;
			// 忘记密码
			case R.id.forget:
				intent.setClass(mActivity, ForgetPasswordActivity.class);
				startActivity(intent);
				break;
			// 登录
			case R.id.login:
				login();
				break;
			// 使用协议
			case R.id.agreement:
				intent.setClass(mActivity, WebViewActivity.class);
				// The page title and address travel as the extras keyed TITLE and URL.
				intent.putExtra("TITLE", "用户使用协议");
				intent.putExtra("URL", "http://api.service.example/set/agreement.htm");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
    };
    
    private void initListener(){
    	registerV.setOnClickListener(clickListener);
    	loginV.setOnClickListener(clickListener);
    	forgetV.setOnClickListener(clickListener);
    	agreementV.setOnClickListener(clickListener);
    }
    
    private void login(){
    	String mobile = phoneEt.getText().toString();
    	String password = passwordEt.getText().toString();
    	// When either Validate check returns true, the method returns before the dialog is shown,
    	// so no request is sent.
    	if(Validate.isMobileNo(mobile) || Validate.isPassword(password)){ return; }
		waitDialog.show();
	    UserBo.login(mobile, password, new NewResultCallBack(){
	    	public void onResultSuccess(Result result){
	    		if(result.isSuccess()){
	    			PrintUtil.ToastMakeText("登录成功");
	    			User user  = result.getObj(User.class);
	    			// The user is cached before MainActivity starts, so the next screen can read
	    			// it from UserCache.
	    			UserCache.putUser(user);
		    		MobclickAgent.onProfileSignIn(user.getId());
	    			Intent intent = new Intent(mActivity, MainActivity.class);
	    			startActivity(intent);
	    			// Finishing here removes the login screen from the back stack.
	    			finish();
	    		}
	    		else{
	    			PrintUtil.ToastMakeText(result.getErrorMsg());
	    		}
	    		// Runs after both branches, so the dialog closes on success and on a server error
	    		// alike.
	    		waitDialog.dismiss();
	    	}
	    });
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Every tracked activity is finished, and the key is still passed to super afterwards.
    		ActivityManager.getInstance().finishAll();
    	}
    	return super.onKeyDown(keyCode, event);
    }

}
