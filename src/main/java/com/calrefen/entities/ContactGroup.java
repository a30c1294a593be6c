package com.calrefen.entities;

import com.calrefen.annotations.data.Field;
import com.calrefen.data.DataType;

import java.util.Date;

/**
 * 联系人分组,count 为成员数
 */
public class ContactGroup {

	@Field(dataType = DataType.Integer, isAutoIncrement = true, nullable = false)
	private Integer groupId;
	private String userId;
	private String name;
	@Field(dataType = DataType.Integer, defaultValue = "0")
	private Integer sorting;
	private int count;
	@Field(dataType = DataType.Date, defaultValue = "current_timestamp()")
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
