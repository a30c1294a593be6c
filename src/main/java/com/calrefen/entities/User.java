/*
 * Persisted user record keyed by userId, which must be non-null and at most 32 characters;
 * userName is also required and is capped at 50. mobileId refers to a Mobile row, while
 * mobileNumber is held on its own, so each can be set through its own setter. Stored loginTimes
 * starts at 0. Several fields, such as lastLoginAddress, lastLoginTime and updateTime, have no
 * accessor here.
 */
package com.calrefen.entities;

import com.calrefen.annotations.data.Field;
import com.calrefen.annotations.data.ForeignKey;
import com.calrefen.annotations.data.PrimaryKey;
import com.calrefen.data.DataType;

import java.util.Date;

/**
 * 用户
 */
@PrimaryKey(fields = "userId")
public class User {

	@Field(length = 32, nullable = false)
	private String userId;
	@Field(length = 50, nullable = false)
	private String userName;
	private String password;
	private String name;
	private String email;
	private String avatar;
	private String type;
	private Integer status;
	/**
	 * Nullable reference of at most 40 characters, declared as a foreign key to the primary key
	 * field of Mobile.
	 */
	@Field(length = 40)
	@ForeignKey(model = Mobile.class, field = "mobileId")
	private String mobileId;
	private String mobileNumber;
	private String lastLoginAddress;
	private Date lastLoginTime;
	@Field(dataType = DataType.Integer, defaultValue = "0")
	private Integer loginTimes;
	private Date updateTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getType() {
		return type;
	}

	public Integer getStatus() {
		return status;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
}
