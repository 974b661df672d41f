/*
 * Lets the user rename a circle. The name box is pre-filled from the "NAME" extra, and the clean
 * button empties it. On submit, the activity reads the "ID" and "IDS" extras and sends the new
 * name through UserBo.updateCircle while a wait dialog is shown. A successful reply shows a toast
 * and closes the activity; any other reply prints the error and leaves the screen open.
 */
package com.rallarex.android.chuanchuan.controller.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.WaitDialog;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 更改圈子名字
 * 
 */
public class UpdateNameActivity extends AppBaseActivity {

	// 清除按钮	
	@FindViewById(id = R.id.clean)
	private ImageView cleanBtn;
	
	// 提交按钮
	@FindViewById(id = R.id.submit)
	private TextView submitBtn;
	
	// 名字内容
	@FindViewById(id = R.id.name)
	private EditText nameEt;
	

	/**
	 * Created fresh for each request in updateCircle and dismissed in that request's callback.
	 */
	private WaitDialog waitDialog;
	
	private String ids;
	
	private String avatarUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_name);
		
		final Intent intent = getIntent();
		if(!TextUtils.isEmpty(intent.getStringExtra("NAME"))){
			nameEt.setText(intent.getStringExtra("NAME"));
		}
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The extras are read at click time rather than in onCreate. A missing or
				// non-numeric "ID" makes Integer.parseInt throw NumberFormatException.
				int id = Integer.parseInt(intent.getStringExtra("ID"));
				ids = intent.getStringExtra("IDS");
				
				updateCircle(id, ids);
				
				//强制隐藏键盘
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard right after the request has been started, without waiting for
				// the reply.
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		//清除内容
		cleanBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nameEt.setText("");
			}
		});
	}

	
	private void updateCircle(int id , String ids) {
		String name = nameEt.getText().toString();
		// An empty name only shows a toast, so no dialog is opened and no request is sent.
		if(TextUtils.isEmpty(name)){
			PrintUtil.ToastMakeText("请填写昵称");
		}else{
			waitDialog = WaitDialog.show(mActivity);
			UserBo.updateCircle(id, name,ids, null,new NewResultCallBack() {

				@Override
				public void onResultSuccess(Result result) {
					if (result.isSuccess()) {
						PrintUtil.ToastMakeText("圈子修改成功");
						mActivity.finish();
					} else {
						result.printError();
					}
					// Runs after both branches, so the dialog closes on failure too. On success it
					// runs after finish() has already been requested.
					waitDialog.dismiss();
				}
			});
		}
	}

}
