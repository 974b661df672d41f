/*
 * Mutable friend or circle record. Every field has a getter, and every field except userId also
 * has a setter. The type field decides how targetId is read: a circle id for circles, the chat
 * target otherwise.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * Description: 好友（或圈子）实体类
 */
public class Friends {
    /**
     * 好友记录的 id
     */
    private String id;
    /**
     * 好友的用户 id
     */
    private String userId;
    /**
     * 聊天对象的 id（圈子为圈子 id）
     */
    private String targetId;
    /**
     * typeId is a combined key that this class does not build from type and targetId, so callers
     * must set it.
     */
    private String typeId;
    /**
     * "other" 好友，"circle" 圈子，"my" 自己
     */
    private String type;
    private String nickname;
    /**
     * 备注
     */
    private String comment;
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * userId has no setter and stays as originally filled.
     */
    public String getUserId() {
        return userId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
