/*
 * Shows the app name and the versionName that PackageManager reports for this app's own package.
 */
package com.rallarex.android.chuanchuan.controller.user;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 关于：应用名称和版本号。
 */
public class AboutActivity extends AppBaseActivity {

	@FindViewById(id = R.id.app_name)
	private TextView appNameTv;
	@FindViewById(id = R.id.version)
	private TextView versionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		appNameTv.setText(getString(R.string.app_name));
		try {
			// Flag 0 requests no extra package data. A versionName of "1.2" shows as "版本 1.2".
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionTv.setText("版本 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
