/*
 * A broadcast receiver that handles push messages. For action 10001 it decodes a JSON payload and
 * posts a system notification whose tap target depends on the reminder type. For some types it
 * also refreshes the open MainActivity or pulls the reminder list into the local ChatList table.
 * For action 10002 it stores the client id in StringCache under "CLIENTID". Each notification gets
 * a new PendingIntent request code, so earlier notifications keep their own extras.
 */
package com.rallarex.android.chuanchuan.bo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.konggeek.android.common.Application;
import com.konggeek.android.common.cache.StringCache;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.manager.ActivityManager;
import com.konggeek.android.common.utils.DBUtil;
import com.konggeek.android.common.utils.JSONUtil;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.controller.find.birthday.BirthdayActivity;
import com.rallarex.android.chuanchuan.controller.remind.RemindDetailActivity;
import com.rallarex.android.chuanchuan.entity.ChatList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * map is rebuilt on each onReceive, so no data carries over between broadcasts.
	 */
	private Map<String, String> map ;
	private String clientid;
	/** 每条通知各自的请求码和通知id，以免新通知覆盖旧通知及其数据（从时钟起数，重启后也不重复） **/
	private static int requestCode = (int) (System.currentTimeMillis() / 1000);

	@Override
	public void onReceive(Context context, Intent intent) {
		map = new HashMap<String, String>();
		Bundle bundle = intent.getExtras();
		// bundle.getInt returns 0 when "action" is absent, which falls to the default branch and
		// does nothing.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// new String(byte[]) decodes with the platform default charset.
				String data = new String(payload);
				Log.i("payload----", data);
				map = JSONUtil.getMapStr(data);
				String type = map.get("type");
				// Two levels of nesting are unwrapped. The "renmind" value is itself a JSON
				// string, and its "data" value is a further JSON string holding the reminder
				// fields.
				Map<String,String> messageMap = JSONUtil.getMapStr(JSONUtil.getMapStr(map.get("renmind")).get("data"));
				Context activity = ActivityManager.getInstance().getActivity();
				// With no foreground activity, the receiver's own context builds the intents, and
				// the MainActivity refresh calls below are skipped.
				if(activity == null){
					activity = context;
				}
				notification(messageMap,type, activity);
			}
			break;

		case 10002:
			// 获取ClientID(CID)并缓存
			clientid = bundle.getString("clientid");
			StringCache.put("CLIENTID", clientid);
			break;

		default:
			break;
		}
	}

	/**
	 * 通知
	 * @param map 提醒数据
	 */
	private void notification(Map<String, String> map,String type,Context activity) {
		Intent resultIntent = null;
		// "birth" opens BirthdayActivity and "comment" opens MainActivity. Any other or missing
		// type opens RemindDetailActivity and, if a user is cached, also triggers the reminder
		// sync.
		if("birth".equals(map.get("renmindType"))){//生日
			resultIntent  = new Intent(activity, BirthdayActivity.class);
			if(activity instanceof MainActivity){
				MainActivity mainActivity = (MainActivity) activity;
				mainActivity.updateBirthday();
			}
		}else if("comment".equals(map.get("renmindType"))){//评论
			resultIntent = new Intent(activity, MainActivity.class);
		}else {
			resultIntent = new Intent(activity, RemindDetailActivity.class);
			if(UserCache.getUser() != null){
				getRemindList(activity);
			}
		}
		// The receiving activity gets the flattened reminder map back as JSON under "DATA", plus
		// the payload's outer type under "TYPE".
		resultIntent.putExtra("DATA", JSONUtil.toString(map));
		resultIntent.putExtra("TYPE", type);
		// The post-increment gives each notification's PendingIntent its own request code. Under
		// FLAG_UPDATE_CURRENT, a shared code would overwrite the extras of an earlier pending
		// notification.
		PendingIntent resultPendingIntent = PendingIntent
				.getActivity(activity, requestCode++, resultIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		createNotification(map,activity, resultPendingIntent,map.get("renmindType"));
	}

	/**
	 * 拉取提醒列表并同步到本地缓存
	 */
	private void getRemindList(final Context activity){
		// Merges the server's reminder list into the ChatList table, keyed by a typeId string made
		// from type and indexId.
		RemindBo.loadRenmind(new NewResultCallBack() {
			@Override
			public void onResultSuccess(Result result) {
				if(result.isSuccess()){
					List<ChatList> chatList = result.getListObj(ChatList.class);
					List<ChatList> chacheList = DBUtil.getDb().findAll(ChatList.class);
					// With an empty table, nothing can match, so every row is saved without
					// per-row lookups.
					if(chacheList != null && chacheList.size() > 0){
						for (ChatList chat : chatList) {
							// Single quotes are doubled so the value can sit inside the quoted SQL
							// literal of the where clause below.
							String typeId = ("" + chat.getType() + chat.getIndexId()).replace("'", "''");
							List<ChatList> chatLists1 = DBUtil.getDb().findAllByWhere(ChatList.class, "typeId = '" + typeId + "'");
							if(chatLists1 != null && chatLists1.size() >0){
								chat.setId(chatLists1.get(0).getId());
								// A matched row takes over the cached row's id, so update
								// overwrites that row instead of adding one, and its count is
								// reset to 1.
								chat.setCount(1);
								DBUtil.getDb().update(chat);
							}else{
								chat.setTypeId(chat.getType() + chat.getIndexId());
								DBUtil.getDb().save(chat);
							}
						}
					}else{
						for (ChatList chat : chatList) {
							chat.setTypeId(chat.getType() + chat.getIndexId());
							DBUtil.getDb().save(chat);
						}
					}
					// The on-screen list is refreshed only after the database writes above have
					// finished.
					if(activity instanceof MainActivity){
						MainActivity mainActivity = (MainActivity) activity;
						mainActivity.updateCache();
					}
				}else{
					result.printError();
				}
			}
		});
	}

	/**
	 * 创建notification
	 *
	 */
	private void createNotification(Map<String,String> map,Context activity, PendingIntent resultIntent,String type) {
		String bellChoice = map.get("bellChoice");
		Uri soundUri;
		// Only "many" selects R.raw.bell. Any other value, including a missing one, selects
		// R.raw.ring.
		if("many".equals(bellChoice)){
			soundUri = Uri.parse("android.resource://" + Application.getPackage() + "/"
					+ R.raw.bell);
		}else{
			soundUri = Uri.parse("android.resource://" + Application.getPackage() + "/"
					+ R.raw.ring);
		}
		NotificationManager mNotifyMgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification =
				new Notification.Builder(activity)
						.setAutoCancel(true)
						.setWhen(System.currentTimeMillis())
						.setSmallIcon(R.mipmap.bg_logo).setTicker("串串消息")
						.setContentTitle("串串消息").setContentText(getContent(map))
						.setDefaults(Notification.DEFAULT_VIBRATE)
						.setSound(soundUri)
						.setNumber(1)
						.setContentIntent(resultIntent)
						.getNotification();
		// This uses requestCode after the increment above, so each call gets a new notification id
		// and older notifications are not replaced.
		mNotifyMgr.notify(requestCode, notification);
	}
	/**
	 * 获取不同的内容显示
	 *
	 * @param map 提醒数据
	 * @return 通知内容
	 */
	private String getContent(Map<String, String> map) {
		String remindMode = map.get("remindMode");
		String remindContent = map.get("remindContent");
		String type = map.get("renmindType");
		// Birthday and comment notifications show the server's remindContent. Any other type gets
		// generated text, where only remindMode "text" gets the text-reminder wording. For
		// example, userName "Li" with mode "voice" or with no mode yields "Li发来一条语音提醒".
		if(!"birth".equals(type) && !"comment".equals(type)){
			if("text".equals(remindMode)){
				remindContent = map.get("userName") + "发来一条文字提醒";
			}else{
				remindContent = map.get("userName") + "发来一条语音提醒";
			}
		}
		return remindContent;
	}
}
