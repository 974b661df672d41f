/*
 * Settings menu in which every row is bound to one shared click listener that switches on the view
 * id. Most rows open another screen of this package. Help shows a HintDialog built once in
 * onCreate, rating opens the store page for this app's package, and exit logs out. Logging out
 * clears the user cache and all stored ChatList rows, starts LoginActivity and then calls
 * ActivityManager's finishAll.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.konggeek.android.common.manager.ActivityManager;
import com.konggeek.android.common.utils.DBUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.dialog.HintDialog;
import com.rallarex.android.chuanchuan.entity.ChatList;

import net.tsz.afinal.annotation.view.FindViewById;

public class SetActivity extends AppBaseActivity {
	
	@FindViewById(id=R.id.push_layout)
	private LinearLayout pushLayout;
	@FindViewById(id=R.id.feedback_layout)
	private LinearLayout feebackLayout;
	@FindViewById(id=R.id.help_layout)
	private LinearLayout helpLayout;
	@FindViewById(id=R.id.about_layout)
	private LinearLayout aboutLayout;
	@FindViewById(id=R.id.socre_layout)
	private LinearLayout socreLayout;
	@FindViewById(id=R.id.password_layout)
	private LinearLayout passwordLayout;
	@FindViewById(id=R.id.exit)
	private Button exitBtn;
	
	/**
	 * Created once in onCreate and reused for every help tap.
	 */
	private HintDialog hintDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		hintDialog = new HintDialog(mActivity);
		pushLayout.setOnClickListener(onClickListener);
		feebackLayout.setOnClickListener(onClickListener);
		helpLayout.setOnClickListener(onClickListener);
		aboutLayout.setOnClickListener(onClickListener);
		socreLayout.setOnClickListener(onClickListener);
		passwordLayout.setOnClickListener(onClickListener);
		exitBtn.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.push_layout:
				Intent intentPush = new Intent(mActivity,PushSetAtivity.class);
				startActivity(intentPush);
				break;
			case R.id.feedback_layout:
				Intent intentFeedback = new Intent(mActivity,FeedbackActivity.class);
				startActivity(intentFeedback);
				break;
			case R.id.help_layout:
				hintDialog.show();
				break;
			case R.id.about_layout:
				Intent intentAbout = new Intent(mActivity,AboutActivity.class);
				startActivity(intentAbout);
				break;
			case R.id.socre_layout:
				try {
					// Points the store at this app's own listing by appending the package name to
					// the market URI.
					Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
					intent = new Intent(Intent.ACTION_VIEW, uri);
					// FLAG_ACTIVITY_NEW_TASK opens the store in its own task instead of stacking
					// it on this screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					PrintUtil.ToastMakeText("请安装APP应用市场再来评分吧~");
				}
				break;
			case R.id.password_layout:
				Intent intentPassword = new Intent(mActivity,UpdatePasswordAtivity.class);
				startActivity(intentPassword);
				break;
			case R.id.exit:
				// The local user data and the stored chat list are removed before the login screen
				// starts, so nothing of the previous account remains when it appears.
				UserCache.clean();
				DBUtil.getDb().deleteAll(ChatList.class);
				intent = new Intent(mActivity,LoginActivity.class);
				startActivity(intent);
				ActivityManager.getInstance().finishAll();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Passes the page title and address to WebViewActivity under the "TITLE" and "URL" extras.
	 */
	private void toWebView(String title,String url){
		Intent intent = new Intent(mActivity,WebViewActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("URL", url);
		startActivity(intent);
	}

}
