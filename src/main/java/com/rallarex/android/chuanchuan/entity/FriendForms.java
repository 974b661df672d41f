package com.rallarex.android.chuanchuan.entity;

/**
 * Description: MailSearch 中好友、圈子列表的元素类型
 */
public class FriendForms {
}
