/*
 * Same shape as Group, but entries are typed Friends objects rather than string maps. The lists
 * are stored and returned by reference and stay null until their setters are called.
 */
package com.rallarex.android.chuanchuan.entity;

import java.util.List;

/**
 * Description: 分组实体类（好友、圈子为 Friends 列表）
 */
public class Group2 {
    private List<Friends> friendForms;
    private List<Friends> circleForms;
    private String groupName;

    public List<Friends> getFriendForms() {
        return friendForms;
    }

    public void setFriendForms(List<Friends> friendForms) {
        this.friendForms = friendForms;
    }

    public List<Friends> getCircleForms() {
        return circleForms;
    }

    public void setCircleForms(List<Friends> circleForms) {
        this.circleForms = circleForms;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
