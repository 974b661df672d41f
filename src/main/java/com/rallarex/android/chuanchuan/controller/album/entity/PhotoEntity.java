/*
 * Read-only data holder for one photo entry: each of its seven fields has a getter and none has a
 * setter. createTime is a millisecond count kept as text, so callers must turn it into a number,
 * for example with Long.parseLong, before using it as a time.
 */
package com.rallarex.android.chuanchuan.controller.album.entity;

/**
 * 相册照片条目（成长记录同用）
 */
public class PhotoEntity {
    private String id;
    /** 上传者 **/
    private int userId;
    /** 图片地址，多张以逗号隔开 **/
    private String picture;
    /** 创建时间，毫秒 **/
    private String createTime;
    /** 相册照片描述 **/
    private String describetion;
    /** 成长记录描述 **/
    private String description;
    /** 成长天数 **/
    private int grouthDay;

    public String getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getPicture() {
        return picture;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescribetion() {
        return describetion;
    }

    public String getDescription() {
        return description;
    }

    public int getGrouthDay() {
        return grouthDay;
    }
}
