/*
 * Read-only comment record with no setters. createTime is a long in milliseconds, unlike the
 * string times in the other entities.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * 相册评论（albums/comment_list、albums/add_comment 返回）
 */
public class Discuss {
    /**
     * Every field below is read-only through this class.
     */
    private String id;
    private String albumsId;
    /**
     * 评论者id
     */
    private String userId;
    private String nickname;
    private String avatarUrl;
    private String content;
    /**
     * 评论时间（毫秒）
     */
    private long createTime;
    /**
     * 被回复者id，为空时是普通评论
     */
    private String replyId;
    /**
     * replyName is kept separate from replyId, and nothing here checks that the two agree.
     */
    private String replyName;

    public String getId() {
        return id;
    }

    public String getAlbumsId() {
        return albumsId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    /**
     * The value is a long in milliseconds, so it can go straight to a date formatter without
     * string parsing.
     */
    public long getCreateTime() {
        return createTime;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReplyName() {
        return replyName;
    }
}
