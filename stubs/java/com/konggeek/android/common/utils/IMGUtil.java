// Stand-in for the maker's base library: folders for the app's own files.
package com.konggeek.android.common.utils;

import java.io.File;

import com.konggeek.android.common.Application;

public class IMGUtil {

	/** The path of a folder under the app's files, ending in sub; the folder is made. */
	public static String path(String sub) {
		File dir = new File(Application.getContext().getFilesDir(), sub);
		dir.mkdirs();
		return Application.getContext().getFilesDir().getPath() + sub;
	}
}
