/*
 * Sets the title from the "TITLE" extra and loads "URL" in the WebView. Back steps through the
 * page history before leaving.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 网页：标题取 Intent 的 "TITLE"，在 WebView 中打开 "URL"。
 */
public class WebViewActivity extends AppBaseActivity {

	@FindViewById(id = R.id.title)
	private TextView titleTv;
	@FindViewById(id = R.id.web_view)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		titleTv.setText(getIntent().getStringExtra("TITLE"));
		// 页面内的链接仍在本页打开，不跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	@Override
	public void onBackPressed() {
		// After two in-page link taps, two back presses return to the first page and a third
		// closes the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
