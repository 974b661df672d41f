/*
 * Fixed set of expense types, ten in all, each pairing a value equal to its constant name with a
 * Chinese display label; valueOf(getValue()) returns the same constant, and declaration order sets
 * ordinal() and the order of values().
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * Description: 我的>钱箱>支出   枚举
 */
public enum OutTypeEnum {
    clothings("clothings","衣物饰品"),//衣物饰品
    food("food", "食品酒水"),//食品
    property("property", "居家物业"),//居家
    traffic("traffic", "行车交通"),//行车交通
    communication("communication", "交流通讯"),//交流通讯
    amusement("amusement", "休闲娱乐"),//休闲娱乐
    health("health", "医疗保健 "),
    finance("finance", "金融保险"),
    learn("learn", "学习进修 "),
    other("other", "其他 ");//其他

    private String value;
    private String description;

    private OutTypeEnum(String value, String description) {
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
