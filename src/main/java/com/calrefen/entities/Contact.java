package com.calrefen.entities;

import com.calrefen.annotations.data.Field;
import com.calrefen.data.DataType;

/**
 * 联系人: ownerUserId 的联系人 contactUserId,属于一个分组
 */
public class Contact {

	@Field(dataType = DataType.Integer, isAutoIncrement = true, nullable = false)
	private Integer contactId;
	private String ownerUserId;
	private String contactUserId;
	private Integer groupId;
	private String groupName;
	@Field(dataType = DataType.Boolean, defaultValue = "0")
	private Boolean isDeleted;

	public String getOwnerUserId() {
		return ownerUserId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
