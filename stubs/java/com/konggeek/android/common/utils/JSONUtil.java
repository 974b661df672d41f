// Stand-in for the maker's base library: JSON through Gson. Maps come back with every value as a
// string; a nested object or array is its JSON text.
package com.konggeek.android.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JSONUtil {

	private static final Gson gson = new Gson();

	public static String toString(Object object) {
		return gson.toJson(object);
	}

	public static <T> T getObj(String json, Class<T> clazz) {
		return TextUtils.isEmpty(json) ? null : gson.fromJson(json, clazz);
	}

	public static <T> List<T> getListObj(String json, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		if (TextUtils.isEmpty(json)) {
			return list;
		}
		for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}

	public static Map<String, String> getMapStr(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return toMap(JsonParser.parseString(json).getAsJsonObject());
	}

	public static List<Map<String, String>> getListMapStr(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JsonArray array = JsonParser.parseString(json).getAsJsonArray();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (JsonElement element : array) {
			list.add(toMap(element.getAsJsonObject()));
		}
		return list;
	}

	private static Map<String, String> toMap(JsonObject object) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : object.entrySet()) {
			JsonElement v = e.getValue();
			map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
		}
		return map;
	}
}
