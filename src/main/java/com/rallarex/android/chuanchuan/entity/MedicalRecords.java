/*
 * Holds one medical record as plain text fields, each with a getter and setter and null until set;
 * dates and picture lists arrive as strings, and any parsing is left to callers.
 */
package com.rallarex.android.chuanchuan.entity;

public class MedicalRecords {
    /**
     * Kept as the raw text shown beside it; nothing here parses or checks the format.
     */
    private String createTime;//2016-04-15 10:17:15,
    private String disease;//手术
    private String drugs;//青霉素,
    private String hospital;//医院,
    /**
     * The id is text, not a number, so comparisons are by string.
     */
    private String id;
    private String phtures;//xxxx_20160415101715487701.png,xxxx_20160415101715443523.png,xxxx_20160415101715454849.png

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public void setDrugs(String drugs) {
        this.drugs = drugs;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhtures(String phtures) {
        this.phtures = phtures;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDisease() {
        return disease;
    }

    public String getDrugs() {
        return drugs;
    }

    public String getHospital() {
        return hospital;
    }

    public String getId() {
        return id;
    }

    public String getPhtures() {
        return phtures;
    }
}
