/*
 * Shows two push-notification switches for the cached user and saves each change to the server.
 * onCreate reads the cached User and sets each ToggleButton on unless its flag is exactly "N". It
 * attaches the listeners only after that, so the initial setToggleOn/Off calls cannot trigger a
 * request. Each listener sends one field through UserBo.updateUserInfo. Only after a successful
 * result does it write the same "Y"/"N" value back into UserCache, so the cache follows the
 * server.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.os.Bundle;

import com.konggeek.android.common.http.Result;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.entity.User;
import com.zcw.togglebutton.ToggleButton;

import net.tsz.afinal.annotation.view.FindViewById;

public class PushSetAtivity extends AppBaseActivity {
	
	@FindViewById(id = R.id.remind)
	private ToggleButton remindTb;
	@FindViewById(id = R.id.comment)
	private ToggleButton commentTb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ativity_push_set);
		
		User user = UserCache.getUser();
		// Any value other than "N", including null, shows the switch as on, because
		// "N".equals(null) is false.
		if("N".equals(user.getChartPush())){
			remindTb.setToggleOff();
		}else{
			remindTb.setToggleOn();
		}
		
		if("N".equals(user.getReplyPush())){
			commentTb.setToggleOff();
		}else{
			commentTb.setToggleOn();
		}
		
		remindTb.setOnToggleChanged(onRemindToggleChanged);
		commentTb.setOnToggleChanged(onCommentToggleChanged);
	}
	
	private ToggleButton.OnToggleChanged onRemindToggleChanged = new ToggleButton.OnToggleChanged() {
		
		@Override
		public void onToggle(boolean on) {
			// Maps the switch to the flag format read in onCreate: on gives "Y", off gives "N".
			String remindPush = on ? "Y" : "N";
			// The remind flag goes in the sixth argument slot and every other argument is null;
			// the value is stored locally as the chart flag.
			UserBo.updateUserInfo(null, null, null, null, null, remindPush, null, new NewResultCallBack() {
				@Override
				public void onResultSuccess(Result result) {
					// On failure the cache is left untouched, so the switch on screen can disagree
					// with the cached flag until the page is reopened.
					if(result.isSuccess()){
						User user = UserCache.getUser();
						user.setChartPush(remindPush);
						UserCache.putUser(user);
					}else{
						result.printError();
					}
				}
			});
		}
	};
	
	private ToggleButton.OnToggleChanged onCommentToggleChanged = new ToggleButton.OnToggleChanged() {
		
		@Override
		public void onToggle(boolean on) {
			String commentPush = on ? "Y" : "N";
			// The comment flag goes in the fifth slot, just before the remind slot used above, and
			// is stored locally as the reply flag.
			UserBo.updateUserInfo(null, null, null, null, commentPush, null, null, new NewResultCallBack() {
				@Override
				public void onResultSuccess(Result result) {
					if(result.isSuccess()){
						User user = UserCache.getUser();
						user.setReplyPush(commentPush);
						UserCache.putUser(user);
					}else{
						result.printError();
					}
				}
			});
		}
	};

}
