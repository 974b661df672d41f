/*
 * Profile and session data for the signed-in user. id, accessToken and mobile have only getters,
 * while the profile, push and time fields have setters. chirdenOnce and friendUpdateTime are
 * write-only here. groupList holds the contact groups as Chat objects.
 */
package com.rallarex.android.chuanchuan.entity;

import java.util.List;

/**
 * Description: 登录用户实体类（由 UserCache 以 JSON 缓存）
 */
public class User {
    private String id;
    /**
     * accessToken has no setter in this class.
     */
    private String accessToken;
    private String mobile;
    private String nickname;
    private String avatarUrl;
    private String thumb;
    private String sex;
    /**
     * 生日（毫秒）
     */
    private long birthday;
    private String city;
    /**
     * These flags are strings, and this class does not restrict their values.
     */
    private String isNewMessage;
    private String chartPush;
    private String replyPush;
    private String dataTime;
    private String chirdenOnce;
    private String friendUpdateTime;
    /**
     * May be null until a list is set.
     */
    private List<Chat> groupList;

    public String getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Because the field is a primitive, an unset birthday reads as 0, the same as epoch
     * millisecond zero.
     */
    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        // Expects milliseconds; a value given in seconds would be stored 1000 times too small.
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIsNewMessage() {
        return isNewMessage;
    }

    public void setIsNewMessage(String isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    public String getChartPush() {
        return chartPush;
    }

    public void setChartPush(String chartPush) {
        this.chartPush = chartPush;
    }

    public String getReplyPush() {
        return replyPush;
    }

    public void setReplyPush(String replyPush) {
        this.replyPush = replyPush;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    /**
     * chirdenOnce and friendUpdateTime have no getters in this class.
     */
    public void setChirdenOnce(String chirdenOnce) {
        this.chirdenOnce = chirdenOnce;
    }

    public void setFriendUpdateTime(String friendUpdateTime) {
        this.friendUpdateTime = friendUpdateTime;
    }

    public List<Chat> getGroupList() {
        // Returns the stored list itself, so changes made through it affect this User.
        return groupList;
    }

    public void setGroupList(List<Chat> groupList) {
        // Keeps the given list reference, so the caller and this User share one list.
        this.groupList = groupList;
    }
}
