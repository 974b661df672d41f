// Stand-in for the maker's base library: sends AjaxParams as a form POST or a GET query on a
// background thread and hands the parsed Result, a network failure too, to the callback on the
// main thread.
package com.konggeek.android.common.http;

import android.os.Handler;
import android.os.Looper;

import com.konggeek.android.common.utils.PrintUtil;

import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Http {

	private static final Http http = new Http();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static Http getHttp() {
		return http;
	}

	public void post(String url, AjaxParams params, ResultCallBack callBack) {
		send("POST", url, params, callBack);
	}

	public void post(String url, ResultCallBack callBack) {
		send("POST", url, new AjaxParams(), callBack);
	}

	public void get(String url, AjaxParams params, ResultCallBack callBack) {
		send("GET", url, params, callBack);
	}

	private void send(final String method, final String url, final AjaxParams params,
			final ResultCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = request(method, url, params.getParamString());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.onSuccess(result);
						}
					}
				});
			}
		});
	}

	private static Result request(String method, String url, String query) {
		try {
			boolean get = "GET".equals(method);
			String address = get && query.length() > 0
					? url + (url.contains("?") ? "&" : "?") + query : url;
			PrintUtil.log(method + " " + address);
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method);
			if (!get) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			if (code >= 400) {
				connection.disconnect();
				return Result.failure(String.valueOf(code), "服务器错误(" + code + ")");
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			connection.disconnect();
			return Result.parse(body.toString("UTF-8"));
		} catch (Exception e) {
			PrintUtil.log("request failed: " + url + " " + e);
			return Result.failure(Result.NETWORK_ERROR, "网络连接失败，请稍后重试");
		}
	}
}
