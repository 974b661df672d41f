/*
 * Picture address and date pair that has setters but no getters in this class.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * 上传照片：图片地址和时间
 */
public class PicTime {
    /** OSS 图片地址 **/
    private String pic;
    /** yyyy-MM-dd **/
    private String time;

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
