package com.calrefen.entities;

/**
 * 手机号码
 */
public class Mobile {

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
