/*
 * Static helpers for the ledger and cash-account screens. They fetch account totals and daily,
 * monthly and income views, add and update ledger entries, and list, count, add and update cash or
 * debt items. Each method fills an AjaxParams with its arguments and the cached user's access
 * token, then posts to a single endpoint. Responses go to the caller's NewResultCallBack, and no
 * state is kept between calls. Apart from updateInout, arguments are passed through unchanged, so
 * the caller must supply values in the form each endpoint accepts.
 */
package com.rallarex.android.chuanchuan.bo;

import android.text.TextUtils;

import com.konggeek.android.common.http.Http;
import com.rallarex.android.chuanchuan.cache.UserCache;

import net.tsz.afinal.http.AjaxParams;

public class InOutBo {

	/**
	 * 获取账户和现金
	 */
	public static void fundaccountMain( NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		// The only field sent is the token, so the result depends only on which user is logged in.
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/fundaccount/main.htm", params, callBack);
	}
	
	/**
	 * 获取记录时间轴详情
	 * 
	 * @param time 当前日期
	 */
	public static void personalAccount(String time, NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		// time is forwarded as-is; nothing here parses or reformats the date.
		params.put("time", time);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/expenditure/day.htm", params, callBack);
	}
	
	/**
	 * 账号流水主页某一天的详情
	 * 
	 * @param time 当前日期
	 * @param type 类型
	 */
	public static void personalAccountData(String time, String type ,NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("time", time);
		// time and type together pick the day and the kind of entries; neither is checked before
		// sending.
		params.put("type", type);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/expenditure/oneday_detail.htm", params, callBack);
	}
	
	/**
	 * 添加账本记录
	 * 
	 * @param data JSON
	 */
	public static void addFundAccount(String data,NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		// The whole entry travels as one prebuilt JSON string in a single field, not as separate
		// form fields.
		params.put("data", data);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/expenditure/add_expenditure.htm", params, callBack);
	}
	
	/**
	 * 当前月账本记录
	 * 
	 * @param time 时间
	 */
	public static void monthFundAccount(String time,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("time", time);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		// This sends the same single time field as inhFundAccount; only the endpoint differs.
		Http.getHttp().post("https://api.app.example/expenditure/cicle_expenditure.htm", params, callBack);
	}
	
	/**
	 * 当前月账本列表
	 * 
	 * @param time 时间
	 * @param type 类型
	 */
	public static void monthList(String time,String type,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("time", time);
		params.put("type", type);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/expenditure/list.htm", params, callBack);
	}
	
	/**
	 * 修改账本记录，空的分类金额按0提交
	 */
	public static void updateInout(int id,String clothing,String food,String home,String driving,String communication,
								   String entertainment,String medical,String finance,String learning,String wages,String bonus,String investment,String other,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		// The int id is always sent, so it needs no empty check.
		params.put("id", id);
		// Every category follows this pattern. TextUtils.isEmpty is true for null and "". So food
		// null sends food=0, and food "12.5" sends "12.5" unchanged. All thirteen category keys
		// are therefore present in each request, whatever the caller leaves blank.
		if(!TextUtils.isEmpty(clothing)) {
			params.put("clothing", clothing);
		}else{
			params.put("clothing", 0);
		}
		if(!TextUtils.isEmpty(food)) {
			params.put("food", food);
		}else{
			params.put("food", 0);
		}
		if(!TextUtils.isEmpty(home)) {
			params.put("home", home);
		}else{
			params.put("home", 0);
		}
		if(!TextUtils.isEmpty(driving)) {
			params.put("driving", driving);
		}else{
			params.put("driving", 0);
		}
		if(!TextUtils.isEmpty(communication)) {
			params.put("communication", communication);
		}else{
			params.put("communication", 0);
		}
		if(!TextUtils.isEmpty(entertainment)) {
			params.put("entertainment", entertainment);
		}else{
			params.put("entertainment", 0);
		}
		if(!TextUtils.isEmpty(medical)) {
			params.put("medical", medical);
		}else{
			params.put("medical", 0);
		}
		if(!TextUtils.isEmpty(finance)) {
			params.put("finance", finance);
		}else{
			params.put("finance", 0);
		}
		if(!TextUtils.isEmpty(learning)) {
			params.put("learning", learning);
		}else{
			params.put("learning", 0);
		}
		// investment is put before wages and bonus, unlike the parameter order. The keys are
		// named, so the order of the puts does not change the request.
		if(!TextUtils.isEmpty(investment)) {
			params.put("investment", investment);
		}else{
			params.put("investment", 0);
		}
		if(!TextUtils.isEmpty(wages)) {
			params.put("wages", wages);
		}else{
			params.put("wages", 0);
		}
		if(!TextUtils.isEmpty(bonus)) {
			params.put("bonus", bonus);
		}else{
			params.put("bonus", 0);
		}
		if(!TextUtils.isEmpty(other)) {
			params.put("other", other);
		}else{
			params.put("other", 0);
		}
		// The token goes in after all the categories, as in the other methods.
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/expenditure/update_expenditure.htm", params, callBack);
	}
	
	/**
	 * 获取收入记录
	 * 
	 * @param time 时间
	 */
	public static void inhFundAccount(String time,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("time", time);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/expenditure/in_expenditure.htm", params, callBack);
	}
	
	/**
	 * 获取现金列表
	 * 
	 * @param pageNum 当前所在页码
	 * @param balanceType 类型
	 */
	public static void cashList(int pageNum, String balanceType,
                                NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		// pageNum and balanceType are sent without checks. Unlike updateInout, empty values are
		// not replaced with defaults here.
		params.put("pageNum", pageNum);
		params.put("balanceType", balanceType);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/fundaccount/cash_list.htm", params, callBack);
	}

	/**
	 * 添加债务/金钱
	 * 
	 * @param name 名称
	 * @param matter 备注
	 * @param balanceType 类型
	 * @param amount 金额
	 */
	public static void addCash(String name, String matter, String balanceType,
                               String amount, NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("name", name);
		// matter is sent even when null or empty; no default is filled in.
		params.put("matter", matter);
		params.put("balanceType", balanceType);
		params.put("amount", amount);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/fundaccount/add_cash.htm", params, callBack);
	}

	/**
	 * 获取总数
	 * 
	 * @param balanceType 类型
	 */
	public static void cashCount(String balanceType, NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		// balanceType is the only filter, so the count covers all pages that cashList would return
		// for the same type.
		params.put("balanceType", balanceType);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/fundaccount/cash_count.htm", params, callBack);
	}

	/**
	 * 修改
	 * 
	 * @param id 获取信息返回的id
	 * @param name 名称
	 * @param matter 备注
	 * @param balanceType 类型
	 * @param amount 金额
	 */
	public static void updateCash(String id, String name, String matter,
                                  String balanceType, String amount, NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		// These are the same fields as addCash, plus id to pick the existing item; all are sent
		// unconditionally.
		params.put("id", id);
		params.put("name", name);
		params.put("matter", matter);
		params.put("balanceType", balanceType);
		params.put("amount", amount);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post("https://api.app.example/fundaccount/update_cash.htm", params, callBack);
	}

}
