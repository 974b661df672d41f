/*
 * Shared string keys, path segments and one int flag. HOST, HOST2 and HOST3 are one base address
 * with zero, one and two trailing slashes. APP_FIRST's value differs from its name, so stored data
 * is keyed by the value.
 */
package com.rallarex.android.chuanchuan.entity;

public class Key {
	
	public static final String APP_FIRST = "APP_FIRST2";
	public static final String HOST = "http://img.app.example";
	public static final String HOST2 = "http://img.app.example/";
	public static final String HOST3 = "http://img.app.example//";
	public static final String CHILDPATH = "child";
	public static final String IMG_AVATARURL = "user";//头像地址
	/**
	 * Same text as OSSUpload's bucket name, but declared separately, so changing one leaves the
	 * other as is.
	 */
	public static final String IMG_BUCKET_ALBUMS = "chuanchuan";//上传图片时的框
	public static final String IMG_BUCKET_COVER = "cover";//封面地址
	public static final String INFOPATH = "photo";
	public static final String VOICEATH = "voice";//语音
	public static final String UPDATE_KEY = "SC";
	public static final int UPLOAD = 1;
	public static final String SQUARE_KEY = "SQUARE";
	public static final String ITEM = "ITEM";
}
