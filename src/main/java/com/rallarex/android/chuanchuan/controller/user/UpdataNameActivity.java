/*
 * Nickname editor that prefills the field from the cached user and checks the trimmed input before
 * sending it through UserBo.updateUserInfo. On success it stores the name in UserCache and returns
 * it to the caller. The caller receives RESULT_OK with the new name under the "NAME" extra,
 * carried on the same intent that started this screen.
 */
package com.rallarex.android.chuanchuan.controller.user;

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
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.entity.User;

import net.tsz.afinal.annotation.view.FindViewById;

public class UpdataNameActivity extends AppBaseActivity {
	
	@FindViewById(id = R.id.name)
	private EditText nameEt;
	@FindViewById(id = R.id.clean)
	private ImageView cleanBtn;
	@FindViewById(id = R.id.submit)
	private TextView submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_name);
		
		String oldName = UserCache.getUser().getNickname();
		// Only a non-empty old name is filled in, and the cursor moves to its end so typing
		// appends.
		if (!TextUtils.isEmpty(oldName)) {
			nameEt.setText(oldName);
			nameEt.setSelection(oldName.length());
		}
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The save runs first, and then the soft keyboard is hidden using the window token
				// of the focused view.
				save_updata();
				//隐藏键盘
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		cleanBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the field only edits the text and sends nothing to the server.
				nameEt.setText("");
			}
		});
		
	}

	/** 保存修改的昵称 **/
	private void save_updata() {
		// Read before validation so that an unchanged name is rejected without any network call.
		final String oldName = UserCache.getUser().getNickname();

		// The input is trimmed, so a name made only of spaces counts as empty and "  Tom " is sent
		// as "Tom".
		final String nickname = nameEt.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			PrintUtil.ToastMakeText("请填写昵称");
			return;
		}
		// The trimmed input is compared with the cached name, so re-entering the current name with
		// extra spaces is also rejected.
		if (nickname.equals(oldName)) {
			PrintUtil.ToastMakeText("您所输入的昵称已存在，请重新输入");
			return;
		}
		

		// The nickname is the first argument and every other field is null.
		UserBo.updateUserInfo(nickname, null, null, null, null, null, null, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(Result result) {
				if(result.isSuccess()){
					PrintUtil.ToastMakeText("昵称修改成功");
					User user = UserCache.getUser();
					user.setNickname(nickname);
					UserCache.putUser(user);	
					// The launching intent is reused to carry the new name back to the caller.
					Intent intent = getIntent();
					intent.putExtra("NAME", nickname);
					setResult(RESULT_OK, intent);
					mActivity.finish();			
				}else{
					result.printError();
				}
			}
		});

	}

}
