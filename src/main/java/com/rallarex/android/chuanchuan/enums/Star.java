/*
 * Pairs display text with a mipmap icon id for each constant; the setters change the single shared
 * constant, so a change is seen by every user of that constant for the rest of the process.
 */
package com.rallarex.android.chuanchuan.enums;

import com.rallarex.android.chuanchuan.R;

/**
 * Description: 星座枚举
 */
public enum Star {
    a("白羊座", R.mipmap.ic_baiyang),//白羊座
    b("狮子", R.mipmap.ic_shizi),//狮子
    c("狮子", R.mipmap.ic_shizi),
    d("狮子", R.mipmap.ic_shizi);
    
    private String text;
    private int icoId;
    
    private Star(String text, int icoId) {
        this.text = text;
        this.icoId = icoId;
    }
    
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    public int getIcoId() {
        return icoId;
    }
    
    public void setIcoId(int icoId) {
        this.icoId = icoId;
    }
}
