/*
 * Read-only comment and like counts. Unset ints read as 0.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * 相册评论数和点赞数
 */
public class AlbumIdNum {
    private int commentCount;
    private int likeCount;

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
