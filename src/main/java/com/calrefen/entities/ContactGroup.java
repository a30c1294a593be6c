package com.calrefen.entities;

import java.util.Date;

/**
 * 联系人分组,count 为成员数
 */
public class ContactGroup {

	private Integer groupId;
	private String userId;
	private String name;
	private Integer sorting;
	private int count;
	private Date createTime;

	public ContactGroup() {
	}

	public Integer getGroupId() {
		return groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSorting() {
		return sorting;
	}

	public int getCount() {
		return count;
	}
}
