/*
 * Holds three fixed string suffixes, one each for the photo wall, album and avatar images noted
 * beside them.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * Description: 图片大小规格
 */
public class ImageSize {
    public static final String PHOTOWALL = "@1e_1c_1o_0l_192h_192w_90q.src";//照片墙
    public static final String ABLUM = "@1e_1c_0o_0l_200h_360w_90q.src";//相册
    public static final String AVG = "@1e_1c_0o_0l_70h_70w_90q.src";//头像
}
