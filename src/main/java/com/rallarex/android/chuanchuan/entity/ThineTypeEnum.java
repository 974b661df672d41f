/*
 * Fixed set of occasion types, each holding a value string equal to its own constant name and a
 * Chinese display label, so valueOf(getValue()) returns the same constant.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * Description: 我的>钱箱>人情往来   枚举
 */
public enum ThineTypeEnum {
    marry("marry","结婚"),//结婚
    funeral("funeral", "白事"),//白事
    banquet("banquet", "寿宴"),//寿宴
    fullmoon("fullmoon", "满月"),//满月
    visit("visit", "探望"),//探望
    move("move", "乔迁"),//乔迁
    other("other", "其他");//其他

    private String value;
    private String description;

    private ThineTypeEnum(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
