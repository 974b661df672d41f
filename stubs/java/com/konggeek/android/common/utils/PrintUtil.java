// Stand-in for the maker's base library: toasts on the app context and log lines.
package com.konggeek.android.common.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.konggeek.android.common.Application;

public class PrintUtil {

	public static void ToastMakeText(String text) {
		ToastMakeText(Application.getContext(), text);
	}

	public static void ToastMakeText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void log(String text) {
		Log.i("chuanchuan", String.valueOf(text));
	}
}
