/*
 * Lets the user view and change their birthday. onCreate fills the birthday text from the cached
 * user. Tapping the birthday row opens a date dialog whose confirm callback writes the picked date
 * into that text, and submit sends that text to the server. On a successful reply the cached
 * user's birthday is updated and the screen closes.
 */
package com.rallarex.android.chuanchuan.controller.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.TimeUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.DateDialog;
import com.rallarex.android.chuanchuan.entity.User;

import java.util.Date;

import net.tsz.afinal.annotation.view.FindViewById;

public class BirthdayActivity extends AppBaseActivity {

	@FindViewById(id = R.id.birthday_layout)
	private LinearLayout birthdayLayout;
	
	@FindViewById(id = R.id.submit)
	private TextView submitBtn;

	@FindViewById(id = R.id.birthday)
	private TextView brithdayTv;

	private DateDialog dateDialog;
	
	/**
	 * One listener serves both clickable views, choosing by view id; any other id does nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit:
				setBrithday();
				break;

			case R.id.birthday_layout:
				dateDialog.setDateConfirmListener(dateConfirmListener, 1, 1);
				dateDialog.show();
				break;

			default:
				break;
			}
		}
	};

	private DateDialog.DateConfirmListener dateConfirmListener = new DateDialog.DateConfirmListener() {

		@Override
		public void confirm(String data, String time1, String time2) {
			brithdayTv.setText(data);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_birthday);

		dateDialog = new DateDialog(mActivity);

		birthdayLayout.setOnClickListener(clickListener);
		submitBtn.setOnClickListener(clickListener);

		User user = UserCache.getUser();
		long birthday = user.getBirthday();
		// A stored birthday of 0 counts as unset, so the text keeps its layout default.
		if(birthday != 0){
			// Uses the same yyyy-MM-dd pattern that setBrithday parses back when submitting.
			String birthdayDate = TimeUtil.getDateToString(birthday, "yyyy-MM-dd");
			brithdayTv.setText(birthdayDate);
		}
	}
	
	
	private void setBrithday(){
		// Submits whatever the text view shows, whether it was loaded from the cache or picked in
		// the dialog.
		final String date = brithdayTv.getText().toString();
		Date curDate = new Date(System.currentTimeMillis());
		final Date stratDate = TimeUtil.parseDate("yyyy-MM-dd", date);
		// Only a date strictly later than now is rejected, with a toast and no request.
		if (stratDate.getTime() > curDate.getTime()) {
			PrintUtil.ToastMakeText("生日修改失败,出生日期不能大于当前时间");
			return;
		}
		
		UserBo.updateUserInfo(null,null, date, null, null, null, null,
				new NewResultCallBack() {
					@Override
					public void onResultSuccess(Result result) {
						if(result.isSuccess()){
							PrintUtil.ToastMakeText("生日修改成功");
							User user = UserCache.getUser();
							// The cache keeps the parsed millisecond value rather than the
							// submitted string, matching how onCreate reads it.
							user.setBirthday(stratDate.getTime());
							UserCache.putUser(user);
							mActivity.finish();
						}else{
							// On failure the screen stays open and the cache is left unchanged.
							result.printError();
						}
					}
				});
	}	
}
