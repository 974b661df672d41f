/*
 * Wraps each reminder, birthday, period and unread-count server operation in a static method that
 * copies its arguments into an AjaxParams form and posts it with Http.getHttp().post, handing the
 * caller's NewResultCallBack through unchanged. The class keeps no state of its own. Every method
 * reads the access token from UserCache.getUser() while it builds the form, so a user must be
 * cached before any call. If getUser() returns null, the call throws NullPointerException and no
 * request is made. Server results reach the caller only through the callback.
 */
package com.rallarex.android.chuanchuan.bo;

import android.util.Log;

import com.konggeek.android.common.http.Http;
import com.rallarex.android.chuanchuan.cache.UserCache;

import net.tsz.afinal.http.AjaxParams;

/**
 * 提醒模块
 * 
 */
public class RemindBo {

	/**
	 * Posts a new birthday entry with name, birth, remindTime and alarmTime passed through as
	 * given, with no formatting. The caller must supply both time strings in the format the server
	 * expects.
	 */
	public static void addBirth(String name, String birth, String remindTime, String alarmTime, NewResultCallBack callBack) {
		String url = "https://api.app-server.example/remind/add_birth.htm";
		AjaxParams params = new AjaxParams();
		params.put("name", name);
		params.put("birth", birth);
		params.put("remindTime", remindTime);
		params.put("alarmTime", alarmTime);
		// The token is read from the cache at call time, so a token refreshed in UserCache is
		// picked up by the next request without further changes here.
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}

	/**
	 * 
	 * @param remindMode
	 * @param remindContent
	 * @param targetId 圈子id或者好友id
	 * @param circleId
	 * @param type
	 * @param remindTime  -->日历时间，不含秒，发送时补 ":00"
	 * @param callBack
	 */
	public static void addRemind(String type, String remindTime, String bellChoice, String remindMode, String remindContent,String targetId,
			String circleId,String voiceTime,NewResultCallBack callBack) {
		// Unlike remindList and deleteAllRemind, this form carries bellChoice, remindMode,
		// remindContent and voiceTime alongside the type/targetId/circleId triple.
		String url = "https://api.app-server.example/remind/add_remindv2.htm";
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("type", type);
		params.put("bellChoice", bellChoice);
		params.put("remindMode", remindMode);
		params.put("remindContent", remindContent);
		params.put("targetId", targetId);
		// Appends the seconds the picker leaves out, so "09:30" is sent as "09:30:00". A null
		// remindTime becomes the string "null:00" through Java string concatenation rather than
		// failing.
		params.put("remindTime", remindTime+":00");
		params.put("circleId", circleId);
		params.put("voiceTime", voiceTime);
		Http.getHttp().post(url, params, callBack);
	}
	
	/**
	 * 提醒列表
	 * @param pageNum 页码
	 * @param time 日期 yyyy-MM-dd
	 * @param callBack
	 */
	public static void remindList(int pageNum, String time, NewResultCallBack callBack) {
		String url = "https://api.app-server.example/remind/remind_list.htm";
		AjaxParams params = new AjaxParams();
		// Shares the method name with the type/targetId/circleId overload further down, and the
		// two are told apart only by their parameter lists.
		params.put("pageNum", pageNum);
		params.put("time", time);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	
	/**
	 * 提醒列表
	 * @param callBack
	 */
	public static void allRemind(int pageNum,NewResultCallBack callBack) {
		String url = "https://api.app-server.example/remind/all_remind.htm";
		AjaxParams params = new AjaxParams();
		// Unlike remindList(int, String), no date is sent, so this request pages through reminders
		// without a day filter.
		params.put("pageNum", pageNum);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	
	/**
	 * 生日列表
	 * @param callBack
	 */
	public static void birthsList(int pageNum,NewResultCallBack callBack) {
		String url = "https://api.app-server.example/remind/births_list.htm";
		AjaxParams params = new AjaxParams();
		params.put("pageNum", pageNum);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	
	/**
	 * 生理期
	 * @param startTime
	 * @param endTime
	 * @param callBack
	 */
	public static void auntList(String startTime,String endTime,NewResultCallBack callBack) {
		String url = "https://api.app-server.example/aunt/aunt_list.htm";
		AjaxParams params = new AjaxParams();
		// The range is passed as two raw strings, and their format and order are left to the
		// caller.
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	/**
	 * 添加生理期
	 * @param rollingTime
	 * @param callBack
	 */
	public static void addAunt(String rollingTime,NewResultCallBack callBack) {
		String url = "https://api.app-server.example/aunt/add_aunt.htm";
		AjaxParams params = new AjaxParams();
		// The type field is fixed here, whereas SheetBo.addSheet lets the caller choose it.
		params.put("type", "bikini");
		params.put("rollingTime", rollingTime);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	/**
	 * 删除生理期
	 * @param id
	 * @param callBack
	 */
	public static void deleteAunt(String id,NewResultCallBack callBack) {
		String url = "https://api.app-server.example/aunt/delete_aunt.htm";
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	/**
	 * 删除提醒
	 * @param id
	 * @param callBack
	 */
	public static void delRemind(String id, NewResultCallBack callBack) {
		String url = "https://api.app-server.example/remind/delete_remind.htm";
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}

	/**
	 * 删除生日
	 * @param id
	 * @param callBack
	 */
	public static void delBirth(String id, NewResultCallBack callBack) {
		String url = "https://api.app-server.example/remind/delete_birth.htm";
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}

	/**
	 * Posts a remindFriendId to a directory endpoint along with the token, and sends nothing else.
	 */
	public static void circleFriend(String remindFriendId, NewResultCallBack callBack) {
		String url = "https://api.app-server.example/directory/circle_friend.htm";
		AjaxParams params = new AjaxParams();
		params.put("remindFriendId", remindFriendId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}

	/**
	 * Hits the same endpoint as the paged overload below but sends no pageNum. It is also the only
	 * method in the class that writes to the log.
	 */
	public static void loadRenmind(NewResultCallBack callBack) {
		String url = "https://api.app-server.example/remind/load_renmind.htm";
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		// Logs the endpoint URL at info level under a dashed tag before posting.
		Log.i("-------------", url);
		Http.getHttp().post(url, params, callBack);
	}

	/**
	 * 待提醒的下一页
	 * @param pageNum 页码
	 * @param callBack
	 */
	public static void loadRenmind(int pageNum, NewResultCallBack callBack) {
		String url = "https://api.app-server.example/remind/load_renmind.htm";
		AjaxParams params = new AjaxParams();
		// Adding pageNum is the only difference from the no-argument overload above.
		params.put("pageNum", pageNum);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}

	/**
	 * 历史提醒
	 * @param pageNum
	 * @param time
	 * @param callBack
	 */
	public static void overRenmind(int pageNum,String time, NewResultCallBack callBack) {
		String url = "https://api.app-server.example/remind/over_renmind.htm";
		AjaxParams params = new AjaxParams();
		// Uses the same pageNum/time pair as remindList(int, String) but targets the history
		// endpoint.
		params.put("pageNum", pageNum);
		params.put("time", time);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}

	/**
	 * Posts only a reminder id and the token, with the same shape as delRemind but a different
	 * endpoint.
	 */
	public static void freezeRenmind(String id,NewResultCallBack callBack){
		String url = "https://api.app-server.example/remind/freeze_renmind.htm";
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	
	/**
	 * Birthday counterpart of freezeRenmind, with the same id-plus-token form.
	 */
	public static void freezeBirth(String id,NewResultCallBack callBack){
		String url = "https://api.app-server.example/remind/freeze_birth.htm";
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	
	/**
	 * 未读数量
	 * @param callBack
	 */
	public static void unreadNum(NewResultCallBack callBack){
		String url = "https://api.app-server.example/remind/unread.htm";
		AjaxParams params = new AjaxParams();
		// The token is the only field, so the count depends entirely on the cached user.
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	/**
	 * 更新阅读
	 * @param type
	 * @param callBack
	 */
	public static void readNum(String type,NewResultCallBack callBack){
		String url = "https://api.app-server.example/remind/update_read.htm";
		AjaxParams params = new AjaxParams();
		// The type string is passed through untouched, so the caller must know which values the
		// server accepts.
		params.put("type", type);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	
	/**
	 * 根据圈/好友查询提醒
	 * @param type
	 * @param targetId 对应相关id
	 * @param circleId
	 * @param pageNum 页码
	 * @param callBack
	 */
	public static void remindList(String type,String targetId,String circleId,int pageNum,NewResultCallBack callBack){
		String url = "https://api.app-server.example/remind/list.htm";
		AjaxParams params = new AjaxParams();
		// The type/targetId/circleId triple matches deleteAllRemind, so a list fetched here can be
		// cleared by calling that method with the same three values.
		params.put("type", type);
		params.put("targetId", targetId);
		params.put("circleId", circleId);
		params.put("pageNum", pageNum);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	/**
	 * 根据圈/好友删除提醒
	 * @param type
	 * @param targetId 对应相关id
	 * @param circleId
	 * @param callBack
	 */
	public static void deleteAllRemind(String type,String targetId,String circleId,NewResultCallBack callBack){
		String url = "https://api.app-server.example/remind/delete.htm";
		AjaxParams params = new AjaxParams();
		// There is no pageNum, so this request covers the whole target selection rather than one
		// page.
		params.put("type", type);
		params.put("targetId", targetId);
		params.put("circleId", circleId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
}
