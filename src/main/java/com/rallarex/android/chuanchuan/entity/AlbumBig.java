/*
 * Holds a large picture's description, like flag and comment count, all as strings. Only isLike
 * can be changed after the object is filled.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * 大图信息：描述、是否点赞、评论数
 */
public class AlbumBig {
    private String describetion;
    /** y/n **/
    private String isLike;
    private String commentCount;

    public String getDescribetion() {
        return describetion;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getCommentCount() {
        return commentCount;
    }
}
