// Stand-in for the maker's base library: shows a remote image through Universal Image Loader.
package com.konggeek.android.common.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class GeekBitmap {

	public static void display(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public static void display(ImageView imageView, String url) {
		display(url, imageView);
	}
}
