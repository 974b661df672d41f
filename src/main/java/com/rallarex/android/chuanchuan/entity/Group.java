/*
 * Data holder for one named group with friend entries and circle entries, each entry a map of
 * string keys to string values. Getters hand back the stored lists themselves, so a caller that
 * changes a list changes the group; lists are null until set.
 */
package com.rallarex.android.chuanchuan.entity;

import java.util.List;
import java.util.Map;

/**
 * Description: 分组实体类
 */
public class Group {

    private List<Map<String,String>> friendForms;
    private String groupName;
    private List<Map<String,String>> circleForms;



    public List<Map<String, String>> getFriendForms() {
        return friendForms;
    }

    public void setFriendForms(List<Map<String, String>> friendForms) {
        this.friendForms = friendForms;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Map<String, String>> getCircleForms() {
        return circleForms;
    }

    public void setCircleForms(List<Map<String, String>> circleForms) {
        this.circleForms = circleForms;
    }
}
