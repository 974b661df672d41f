/*
 * Wraps the server's record-sheet operations (list by time range, add, update, delete) as static
 * methods. Each builds an AjaxParams form, adds the access token from UserCache.getUser() and
 * posts it through Http.getHttp(), returning results only via NewResultCallBack. The class holds
 * no state, so calls are independent apart from the cached user they all require.
 */
package com.rallarex.android.chuanchuan.bo;

import com.konggeek.android.common.http.Http;
import com.rallarex.android.chuanchuan.cache.UserCache;

import net.tsz.afinal.http.AjaxParams;

public class SheetBo {
	/**
	 * 记录列表
	 * @param startTime
	 * @param endTime
	 * @param callBack
	 */
	public static void sheetList(String startTime,String endTime,NewResultCallBack callBack){
		String url="https://api.app-server.example/rolling/sheet_list.htm";
		AjaxParams params=new AjaxParams();
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	/**
	 * 添加记录
	 * @param type
	 * @param rollingTime
	 * @param callBack
	 */
	public static void addSheet(String type,String rollingTime,NewResultCallBack callBack){
		String url="https://api.app-server.example/rolling/add_sheet.htm";
		AjaxParams params=new AjaxParams();
		// The caller chooses type here, unlike RemindBo.addAunt, which fixes it.
		params.put("type", type);
		params.put("rollingTime", rollingTime);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	/**
	 * 更新记录
	 * @param type
	 * @param rollingTime
	 * @param id
	 * @param callBack
	 */
	public static void updateSheet(String type,String rollingTime,String id,NewResultCallBack callBack){
		String url="https://api.app-server.example/rolling/update_sheet.htm";
		AjaxParams params=new AjaxParams();
		// Updates send the same fields as addSheet plus the id of the existing record.
		params.put("id", id);
		params.put("type", type);
		params.put("rollingTime", rollingTime);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
	/**
	 * 删除记录
	 * @param id
	 * @param callBack
	 */
	public static void deleteSheet(int id,NewResultCallBack callBack){
		String url="https://api.app-server.example/rolling/delete_sheet.htm";
		AjaxParams params=new AjaxParams();
		params.put("id", id);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(url, params, callBack);
	}
}
