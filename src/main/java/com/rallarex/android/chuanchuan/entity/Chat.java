package com.rallarex.android.chuanchuan.entity;

/**
 * 通讯录分组（directory/directory_list 返回），组内为好友或圈子；与 Group2 同一结构
 */
public class Chat extends Group2 {
}
