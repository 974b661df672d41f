/*
 * Groups local Photo objects under one folder name with a chosen cover photo. setPhotoList stores
 * the caller's list itself, not a copy, so later changes to that list show through getPhotoList.
 * folderId has a setter but no getter.
 */
package com.rallarex.android.chuanchuan.controller.album.entity;

import java.util.List;

/**
 * 本地照片目录
 */
public class PhotoFolder {
    private int folderId;
    /** 目录名 **/
    private String folderName;
    /** 封面照片 **/
    private Photo coverPhoto;
    /** 目录下的照片 **/
    private List<Photo> photoList;

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public Photo getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(Photo coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }
}
