/*
 * Password change screen with a single confirm view that runs confirm(). confirm() reads the old,
 * new and repeated passwords, checks them with Validate and sends the old and new values through
 * UserBo.updatePassword. On a successful result it shows a toast and finishes. On failure it
 * prints the error and the screen stays open for another try.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Validate;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;

import net.tsz.afinal.annotation.view.FindViewById;

public class UpdatePasswordAtivity extends AppBaseActivity {
	
	@FindViewById(id=R.id.old_password)
	private EditText oldPasswordEt;
	@FindViewById(id=R.id.new_password)
	private EditText newPasswordEt;
	@FindViewById(id=R.id.confirm_password)
	private EditText passwordConfirmEt;
	@FindViewById(id=R.id.confirm)
	private View confirmV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		initListener();
	}
	
	private void initListener(){
		confirmV.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm:
				confirm();
				break;
				
			default:
				break;
			}			
		}
	};
	
	private void confirm(){
		String oldpassword = oldPasswordEt.getText().toString();
		String newPassword = newPasswordEt.getText().toString();
		String passwordConfirm = passwordConfirmEt.getText().toString();
		// The request is sent only when all three Validate calls return false; the repeated
		// password is only compared and never sent.
		if(!Validate.isPassword(oldpassword) && !Validate.isPassword(newPassword) && !Validate.isPasswordSame(newPassword, passwordConfirm)){
			UserBo.updatePassword(oldpassword, newPassword,new NewResultCallBack() {
				
				@Override
				public void onResultSuccess(Result result) {
					if(result.isSuccess()){
						PrintUtil.ToastMakeText("修改成功");
						// Nothing is written to UserCache here; the screen simply closes.
						finish();
					}else{
						result.printError();
					}
				}
			});			
		}
	}

}
