package com.rallarex.android.chuanchuan.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.konggeek.android.common.Application;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.http.ResultCallBack;
import com.konggeek.android.common.manager.ActivityManager;
import com.konggeek.android.common.utils.DBUtil;
import com.konggeek.android.common.utils.PrintUtil;
import com.konggeek.android.common.utils.Window;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.OSSUpload;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.UpdateService;
import com.rallarex.android.chuanchuan.bo.NewResultCallBack;
import com.rallarex.android.chuanchuan.bo.RemindBo;
import com.rallarex.android.chuanchuan.bo.UserBo;
import com.rallarex.android.chuanchuan.controller.find.FindFragment;
import com.rallarex.android.chuanchuan.controller.home.HomeFragment;
import com.rallarex.android.chuanchuan.controller.remind.CallFragment;
import com.rallarex.android.chuanchuan.controller.remind.RemindFragment;
import com.rallarex.android.chuanchuan.controller.square.SquareFragment;
import com.rallarex.android.chuanchuan.controller.user.MyFragment;
import com.rallarex.android.chuanchuan.dialog.UpdateDialog;
import com.rallarex.android.chuanchuan.entity.ChatList;
import com.rallarex.android.chuanchuan.entity.UpdateInfo;
import com.rallarex.android.chuanchuan.view.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class MainActivity extends AppBaseActivity implements
		CallFragment.UnReadListener, FindFragment.UnReadListener {
	private boolean isExit = false;
	private List<ChatList> chatList = new ArrayList<ChatList>();

	public void updateCache() {
		call_num.setVisibility(View.VISIBLE);
		unreadNum();
		albumRemind();
		if (callFragment.isAdded()) {
			PrintUtil.ToastMakeText("你有新提醒哦");
			callFragment.getRemindList();
		}
	}

	public void updateBirthday() {
		birthdayNumTv.setVisibility(View.VISIBLE);
		unreadNum();
		albumRemind();
		if (findFragment.isAdded()) {
			PrintUtil.ToastMakeText("有新生日提醒哦");
			findFragment.readNum();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		unreadNum();
		getRemindList();
		updateAPP();
		ShareSDK.initSDK(this);
		OSSUpload.getUpload().init(this, "https://api.app.example/common/alioss/distribute_token.htm");
		squareFragment = new SquareFragment();
		homeFragment = new HomeFragment();
		callFragment = new CallFragment();
		findFragment = new FindFragment();
		setDefaultFragment(squareFragment, R.id.content);
		updateDialog = new UpdateDialog(mActivity);
		optionRg.setOnCheckedChangeListener(checkedChangeListener);
		rb = (RadioButton) optionRg.getChildAt(0);
		rb.setChecked(true);

		badgeView = new BadgeView(mActivity, remindTv);
		badgeView.setBadgeMargin(Window.toPx(30), Window.toPx(0));
	}

	public BadgeView badgeView;

	private void getRemindList() {
		RemindBo.loadRenmind(new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					chatList = result.getListObj(ChatList.class);
					List<ChatList> db = DBUtil.getDb().findAll(ChatList.class);
					if (db != null && db.size() > 0) {
						for (ChatList chat : chatList) {
							// escape quotes, the where clause is built as a string
							String typeId = String.valueOf(chat.getType()
									+ chat.getIndexId()).replace("'", "''");
							List<ChatList> list = DBUtil.getDb()
									.findAllByWhere(
											ChatList.class,
											"typeId = '" + typeId + "'");
							PrintUtil.log("db= " + list);
							if (list != null && list.size() > 0) {
								chat.setId(list.get(0).getId());
								DBUtil.getDb().update(chat);
							} else {
								chat.setTypeId(chat.getType() + chat.getIndexId());
								DBUtil.getDb().save(chat);
							}
						}
					} else {
						for (ChatList chat : chatList) {
							chat.setTypeId(chat.getType() + chat.getIndexId());
							DBUtil.getDb().save(chat);
						}
					}
				}
			}
		});
	}

	private void updateAPP() {
		UserBo.updateApp(new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PackageInfo packageInfo = getPackageInfo();
					final UpdateInfo info = result.getObj(UpdateInfo.class);
					// Compares part by part, a longer number part being the larger: 1.10 is
					// newer than 1.9.
					String[] server = info.getVersion().split("\\.");
					String[] local = packageInfo.versionName.split("\\.");
					int diff = 0;
					for (int i = 0; diff == 0 && i < Math.max(server.length, local.length); i++) {
						String s = i < server.length ? server[i] : "";
						String l = i < local.length ? local[i] : "";
						diff = s.length() != l.length() ? s.length() - l.length() : s.compareTo(l);
					}
					if (diff > 0) {
						updateDialog.show();
						updateDialog.setTitle(info.getUpdateTitle(),
								info.getUpdateContent());
						updateDialog.setListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										UpdateService.class);
								intent.putExtra("URL", info.getDownloadUrl());
								startService(intent);
								PrintUtil.ToastMakeText("正在下载最新版APP");
								updateDialog.dismiss();
							}
						});
					}
				}
			}
		});
	}

	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			PackageManager pm = Application.getContext().getPackageManager();
			pi = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

	public void unreadNum() {
		RemindBo.unreadNum(new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					Map<String, String> data = result.getMap();
					if (Integer.parseInt(data.get("birthRemindNum")) > 0) {
						birthdayNumTv.setVisibility(View.VISIBLE);
						birthdayNumTv.setText(data.get("birthRemindNum"));
					}
					if (Integer.parseInt(data.get("remindNum")) > 0) {
						call_num.setVisibility(View.VISIBLE);
						call_num.setText(data.get("remindNum"));
					}
				}
			}
		});
		albumRemind();
	}

	private void albumRemind() {
		UserBo.head_red(new ResultCallBack() {

			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					String data = result.getData();
					if ("true".equals(data)) {
						album_num.setVisibility(View.VISIBLE);
					} else {
						album_num.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private CallFragment callFragment;
	private FindFragment findFragment;

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (optionRg.getChildAt(0).getId() == checkedId) {
				switchFragment(squareFragment, R.id.content);
			} else if (optionRg.getChildAt(1).getId() == checkedId) {
				album_num.setVisibility(View.GONE);
				switchFragment(homeFragment, R.id.content);
				if (callFragment.isAdded()) {
					InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(callFragment.messageEt.getWindowToken(), 0);
				}
			} else if (optionRg.getChildAt(2).getId() == checkedId) {
				switchFragment(callFragment, R.id.content);
			} else if (optionRg.getChildAt(3).getId() == checkedId) {
				if (callFragment.isAdded()) {
					InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(callFragment.messageEt.getWindowToken(), 0);
				}
				switchFragment(findFragment, R.id.content);
			}
		}

	};

	RadioButton rb;

	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;

	@FindViewById(id = R.id.remind)
	private TextView remindTv;

	@FindViewById(id = R.id.birthday_num)
	private TextView birthdayNumTv;

	@FindViewById(id = R.id.album_num)
	private TextView album_num;

	@FindViewById(id = R.id.call_num)
	private TextView call_num;

	private SquareFragment squareFragment;
	private HomeFragment homeFragment;
	private UpdateDialog updateDialog;

	private int pageNum;

	@Override
	public void setCallUnread(int num) {
		call_num.setVisibility(num <= 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setBirthUnread(int num) {
		birthdayNumTv.setVisibility(num <= 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2 || requestCode == 3) {
				MyFragment myFragment = (MyFragment) manager.findFragmentByTag(MyFragment.TAG);
				myFragment.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode == 5) {
				RemindFragment remindFragment = (RemindFragment) manager.findFragmentByTag(RemindFragment.TAG);
				remindFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			RadioButton radioBtm = (RadioButton) optionRg.getChildAt(0);
			if (optionRg.getCheckedRadioButtonId() == radioBtm.getId()) {
				if (isExit) {
					// 获取Activity管理器，结束所有Activity
					ActivityManager.getInstance().finishAll();
				} else {
					isExit = true;
					PrintUtil.ToastMakeText(mActivity, "再按一次退出");
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							isExit = false;
						}
					};
					handler.postDelayed(runnable, 2000);
				}
			} else {
				switchFragment(squareFragment, R.id.content);
				radioBtm.setChecked(true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
