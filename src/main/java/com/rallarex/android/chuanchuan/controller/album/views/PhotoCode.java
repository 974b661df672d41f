/*
 * Holds the string keys under which photo-picking values are passed: crop ratios, camera and photo
 * choices, the photo list and the selected-photo count. Each key's value is its own name.
 */
package com.rallarex.android.chuanchuan.controller.album.views;

/**
 * 照片相关的参数键
 */
public interface PhotoCode {

    /**
     * 裁剪比例
     */
    public static final String RATIO_X = "RATIO_X";
    public static final String RATIO_Y = "RATIO_Y";

    public static final String CROP_PHTOT = "CROP_PHTOT";

    /**
     * 照片拍照
     */
    public static final String CAMERA = "CAMERA";

    public static final String PHOTO = "PHOTO";

    /**
     * 照片列表
     */
    public static final String PHOTOS = "PHOTOS";

    /**
     * 选择的照片数量
     */
    public static final String SELECT_PHOTO_NUM = "SELECT_PHOTO_NUM";
}
