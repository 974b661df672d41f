/*
 * Declares a group name and two FriendForms lists as private fields only.
 */
package com.rallarex.android.chuanchuan.entity;

import java.util.List;

public class MailSearch {
	
	private List<FriendForms> friendForms;
	private List<FriendForms>circleForms;
	private String groupName;
	
}
