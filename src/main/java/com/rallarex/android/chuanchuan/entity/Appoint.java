/*
 * One friend allowed to view an album, with target, user and avatar. targetId and avatarUrl have
 * setters, while userId can only be read.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * 相册指定可查看的好友（albums/albums_look 返回）
 */
public class Appoint {
    private String targetId;
    private String userId;
    private String avatarUrl;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
