/*
 * Fixed set of income types; each value equals its constant's name, so valueOf(getValue()) returns
 * the same constant, and description is the Chinese label.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * Description:我的>钱箱>收入   枚举
 */
public enum InTypeEnum {
    wages("wages","工资收入"),//工资
    bonuses("bonuses", "奖金收入"),//奖金
    investment("investment", "投资收入"),//投资
    other("other", "其他");//其他

    private String value;
    private String description;

    private InTypeEnum(String value, String description) {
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
