/*
 * Plain Serializable bean for one photo on the device. PreviewActivity receives a List of these
 * through the "PHOTOS" Intent extra and reads only getPhotoPath. Its int, String and Date fields
 * all serialize, so the whole object can travel in an Intent.
 */
package com.rallarex.android.chuanchuan.controller.album.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 本地照片
 */
public class Photo implements Serializable {
    private int photoId;
    /** 照片路径 **/
    private String photoPath;
    /** 缩略图路径 **/
    private String thumbPath;
    /** 拍摄时间 **/
    private Date dateTaken;

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public Date getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(Date dateTaken) {
        this.dateTaken = dateTaken;
    }
}
