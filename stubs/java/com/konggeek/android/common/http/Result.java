// Stand-in for the maker's base library: one JSON envelope of the app's server,
// {"retCode": "0", "errorMsg": "", "data": ..., "pageNum": 0, "totalPage": 1}.
package com.konggeek.android.common.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.konggeek.android.common.utils.JSONUtil;
import com.konggeek.android.common.utils.PrintUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Result {

	public static final String SUCCESS = "0";
	public static final String NETWORK_ERROR = "-1";

	private String retCode;
	private String errorMsg;
	private String data;
	private int pageNum;
	private int totalPage;

	static Result parse(String text) {
		Result result = new Result();
		try {
			JsonObject json = JsonParser.parseString(text).getAsJsonObject();
			result.retCode = string(json.get("retCode"));
			result.errorMsg = string(json.get("errorMsg"));
			result.data = string(json.get("data"));
			result.pageNum = json.has("pageNum") ? json.get("pageNum").getAsInt() : 0;
			result.totalPage = json.has("totalPage") ? json.get("totalPage").getAsInt() : 0;
		} catch (RuntimeException e) {
			return failure(NETWORK_ERROR, "数据解析失败");
		}
		return result;
	}

	static Result failure(String retCode, String errorMsg) {
		Result result = new Result();
		result.retCode = retCode;
		result.errorMsg = errorMsg;
		return result;
	}

	/** A primitive as its text, an object or array as JSON text, JSON null as null. */
	static String string(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	public boolean isSuccess() {
		return SUCCESS.equals(retCode);
	}

	public void printError() {
		PrintUtil.ToastMakeText(errorMsg);
	}

	public String getRetCode() {
		return retCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getData() {
		return data;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public <T> T getObj(Class<T> clazz) {
		return JSONUtil.getObj(data, clazz);
	}

	public <T> List<T> getListObj(Class<T> clazz) {
		return JSONUtil.getListObj(data, clazz);
	}

	public Map<String, String> getMap() {
		Map<String, String> map = JSONUtil.getMapStr(data);
		return map == null ? new HashMap<String, String>() : map;
	}

	public List<Map<String, String>> getListMap() {
		List<Map<String, String>> list = JSONUtil.getListMapStr(data);
		return list == null ? new ArrayList<Map<String, String>>() : list;
	}
}
