package com.rallarex.android.chuanchuan.entity;

import java.util.List;

/**
 * 通讯录分组（directory/directory_list 返回），组内为好友或圈子
 */
public class Chat {
    private String groupName;
    private List<Friends> friendForms;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Friends> getFriendForms() {
        return friendForms;
    }

    public void setFriendForms(List<Friends> friendForms) {
        this.friendForms = friendForms;
    }
}
