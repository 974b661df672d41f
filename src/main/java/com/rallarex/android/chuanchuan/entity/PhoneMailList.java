/*
 * Contact match record with read-only mobile, userId and nickname. type is the only field with a
 * setter, so the add state can change in place.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * Description: 手机联系人中已注册的用户
 */
public class PhoneMailList {
    private String mobile;
    private String userId;
    private String nickname;
    /**
     * "noadd" 可添加，"loadding" 等待验证，其他为已添加
     */
    private String type;

    public String getMobile() {
        return mobile;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
