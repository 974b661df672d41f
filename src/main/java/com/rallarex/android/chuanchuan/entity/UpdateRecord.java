/*
 * Holds four user profile fields as strings, each with a plain getter and setter and null until
 * set; the social and guarantee numbers stay text, so leading zeros survive.
 */
package com.rallarex.android.chuanchuan.entity;

/**
 * Description: 档案>修改用户信息实体类
 */

public class UpdateRecord {
    private String name;
    private String socialNumber;
    private String guaranteeNumber;
    private String allergicDrug;

    public String getName() {
        return name;
    }

    public String getSocialNumber() {
        return socialNumber;
    }

    public String getGuaranteeNumber() {
        return guaranteeNumber;
    }

    public String getAllergicDrug() {
        return allergicDrug;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSocialNumber(String socialNumber) {
        this.socialNumber = socialNumber;
    }

    public void setGuaranteeNumber(String guaranteeNumber) {
        this.guaranteeNumber = guaranteeNumber;
    }

    public void setAllergicDrug(String allergicDrug) {
        this.allergicDrug = allergicDrug;
    }
}
