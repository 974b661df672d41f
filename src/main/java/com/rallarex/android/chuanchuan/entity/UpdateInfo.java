/*
 * Read-only details of an available update: version, title, content and download address. version
 * is kept as a string, and this class makes no comparison with it.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * Description: 版本更新信息
 */
public class UpdateInfo {
    private String version;
    private String updateTitle;
    private String updateContent;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
