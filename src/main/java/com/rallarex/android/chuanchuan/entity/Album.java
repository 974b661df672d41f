/*
 * Read-only holder of an album's thumb; nothing in this class assigns it.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * 相册（封面）
 */
public class Album {
    private String thumb;

    public String getThumb() {
        return thumb;
    }
}
