/*
 * Plain holder of one reminder record. Every value is a string, including the times and the voice
 * length, so callers parse them themselves. targetId is the only field with a setter.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * 一条提醒记录（remind/list、remind/add_remindv2 返回）
 */
public class ChatContext {
    /**
     * The record id, which is read-only like every other field except targetId.
     */
    private String id;
    /**
     * 发送者id
     */
    private String userId;
    /**
     * 提醒类型：my、friend、other（圈子）
     */
    private String type;
    /**
     * targetId and circleId are separate fields, and this class never derives one from the other.
     */
    private String targetId;
    private String circleId;
    /**
     * 提醒方式：text 文字，voice 语音
     */
    private String remindMode;
    /**
     * 文字内容，或语音地址
     */
    private String remindContent;
    /**
     * 语音时长（秒）
     */
    private String voiceTime;
    /**
     * 提醒时间 yyyy-MM-dd HH:mm:ss
     */
    private String remindTime;
    /**
     * Unlike remindTime, no format is recorded for createTime, and this class never parses it.
     */
    private String createTime;
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * This is the only mutator, so targetId is the one field a caller can rewrite after the object
     * is filled.
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getRemindMode() {
        return remindMode;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
