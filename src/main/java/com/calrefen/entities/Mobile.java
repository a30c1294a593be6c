/*
 * Persisted phone-number record keyed by mobileId, which must be non-null and at most 40
 * characters, and which User.mobileId points to through its foreign-key annotation.
 */
package com.calrefen.entities;

import com.calrefen.annotations.data.Field;
import com.calrefen.annotations.data.PrimaryKey;

/**
 * 手机号码
 */
@PrimaryKey(fields = "mobileId")
public class Mobile {

	@Field(length = 40, nullable = false)
	private String mobileId;
	private String mobileNumber;

	public Mobile() {
	}

	public Mobile(String mobileId, String mobileNumber) {
		this.mobileId = mobileId;
		this.mobileNumber = mobileNumber;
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
}
