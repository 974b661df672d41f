/*
 * Mutable row describing one reminder conversation. It holds who the conversation is with, the
 * content, mode and times of the last reminder, and an unread count. Every field except userId and
 * createTime has both a getter and a setter; those two are write-only in this class. The int
 * fields start at 0 when an object is built without them.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * 提醒会话列表（本地数据库 FinalDb 保存，一个会话一行；也由 remind/load_renmind 返回）
 */
public class ChatList {
    /**
     * 本地主键，FinalDb 自增
     */
    private int id;
    /**
     * This id is an int, unlike the String ids in Friends and ChatContext, so values taken from
     * those must be parsed first.
     */
    private int userId;
    /**
     * 会话标识：类型 + 对象id，例如 friend12、other5
     */
    private String typeId;
    /**
     * 会话类型：my、friend、other、circle
     */
    private String type;
    /**
     * indexId, name and targetId are independent strings, and nothing here checks them against
     * typeId.
     */
    private String indexId;
    private String name;
    private String targetId;
    private String avatarUrl;
    /**
     * 最后一条提醒的内容（文字，或语音地址）
     */
    private String remindContent;
    /**
     * 最后一条提醒的方式：text、voice
     */
    private String remindMode;
    /**
     * 列表按它倒序排列
     */
    private String createTime;
    /**
     * remindTime is stored separately from createTime, and this class never compares the two.
     */
    private String remindTime;
    /**
     * 未读条数
     */
    private int count;

    public int getId() {
        return id;
    }

    /**
     * A new object starts with id 0 until a value is set here.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        // The caller must keep typeId consistent with type and targetId; this class does not build
        // it. For example, type friend with targetId 12 should give friend12.
        this.typeId = typeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public String getRemindMode() {
        return remindMode;
    }

    public void setRemindMode(String remindMode) {
        this.remindMode = remindMode;
    }

    /**
     * There is no getter for createTime in this class, so the sort value can be written here but
     * not read back through it.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // The unread count is stored as given, with no lower bound, so a negative value would be
        // kept.
        this.count = count;
    }
}
