package com.calrefen.entities;

/**
 * 联系人: ownerUserId 的联系人 contactUserId,属于一个分组
 */
public class Contact {

	private String ownerUserId;
	private String contactUserId;
	private Integer groupId;
	private String groupName;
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
