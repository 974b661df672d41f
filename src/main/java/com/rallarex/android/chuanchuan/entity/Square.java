/*
 * Album summary that can be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR define the parcel layout together. Both must list the same fields in the same order with
 * the same read and write types, so adding a field means changing both. likeCount, isLike and type
 * are the only fields with setters.
 */
package com.rallarex.android.chuanchuan.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册（广场、首页列表）
 */
public class Square implements Parcelable {
    private String id;
    private String userId;
    private String avatarUrl;
    private String nickname;
    private String thumb;
    private String title;
    /** 浏览次数 **/
    private String browseNumber;
    /**
     * Unlike browseNumber, which is a String, the two counts are ints, so they travel through
     * writeInt and readInt.
     */
    private int likeCount;
    private int commentCount;
    private String signTime;
    /** 更新时间，毫秒 **/
    private String updateTime;
    /** y/n **/
    private String isLike;
    /** square/friends **/
    private String type;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getBrowseNumber() {
        return browseNumber;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * likeCount, isLike and type can change after loading; every other field is read-only.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: thirteen values, eleven strings and two ints, which
        // createFromParcel reads back in the same sequence.
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(avatarUrl);
        dest.writeString(nickname);
        dest.writeString(thumb);
        dest.writeString(title);
        dest.writeString(browseNumber);
        // The two ints sit between browseNumber and signTime, so the reader must call readInt at
        // exactly these two positions.
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeString(signTime);
        dest.writeString(updateTime);
        dest.writeString(isLike);
        dest.writeString(type);
    }

    /**
     * Parcelable requires a static field named CREATOR; Android looks it up by that name when it
     * rebuilds a Square from a Parcel.
     */
    public static final Creator<Square> CREATOR = new Creator<Square>() {
        @Override
        public Square createFromParcel(Parcel source) {
            // The creator uses the default constructor and assigns the fields directly, which it
            // can do because it is nested inside Square.
            Square square = new Square();
            square.id = source.readString();
            square.userId = source.readString();
            square.avatarUrl = source.readString();
            square.nickname = source.readString();
            square.thumb = source.readString();
            square.title = source.readString();
            square.browseNumber = source.readString();
            square.likeCount = source.readInt();
            square.commentCount = source.readInt();
            square.signTime = source.readString();
            square.updateTime = source.readString();
            square.isLike = source.readString();
            square.type = source.readString();
            return square;
        }

        @Override
        public Square[] newArray(int size) {
            // Creates the array used for typed array reads; every slot starts as null.
            return new Square[size];
        }
    };
}
