/*
 * Carries another user's profile as a Parcelable so it can be passed between screens in an Intent.
 * The Parcel constructor and writeToParcel are a matched pair: they read and write the same nine
 * fields in the same order. The getters only expose what was read; nothing here sets the fields
 * after construction.
 */
package com.rallarex.android.chuanchuan.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 其他用户资料实体类（可在 Intent 中传递）
 */
public class UserInfo implements Parcelable {
    private String id;
    private String nickname;
    private String sex;
    private String cityName;
    private String thumb;
    private String avatarUrl;
    /**
     * 生日（毫秒），0 表示未设置
     */
    private long birthday;
    /**
     * "y" 表示已是好友
     */
    private String isFriends;
    /**
     * "" 未申请，"apply" 已申请，"operation" 待处理对方的申请
     */
    private String applyState;

    public UserInfo() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field in one method without the other shifts every later value.
     */
    protected UserInfo(Parcel in) {
        id = in.readString();
        nickname = in.readString();
        sex = in.readString();
        cityName = in.readString();
        thumb = in.readString();
        avatarUrl = in.readString();
        // birthday is a long between strings, so it must stay readLong here to match writeLong
        // below.
        birthday = in.readLong();
        isFriends = in.readString();
        applyState = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild UserInfo objects, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(sex);
        dest.writeString(cityName);
        dest.writeString(thumb);
        dest.writeString(avatarUrl);
        dest.writeLong(birthday);
        dest.writeString(isFriends);
        dest.writeString(applyState);
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getCityName() {
        return cityName;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getIsFriends() {
        return isFriends;
    }

    public String getApplyState() {
        return applyState;
    }
}
