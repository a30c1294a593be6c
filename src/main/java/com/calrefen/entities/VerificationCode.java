/*
 * Persisted one-time code record keyed by codeId, which must be non-null and at most 40
 * characters. A caller sets type and object to record where the code went, then stores the code
 * text and an expiry date. Only code and expiredTime can be read back; type and object have
 * setters only.
 */
package com.calrefen.entities;

import com.calrefen.annotations.data.Field;
import com.calrefen.annotations.data.PrimaryKey;

import java.util.Date;

/**
 * 验证码: 发给 object(如手机号),type 为对象类型(如 mobile)
 */
@PrimaryKey(fields = "codeId")
public class VerificationCode {

	@Field(length = 40, nullable = false)
	private String codeId;
	private String type;
	private String object;
	private String code;
	private Date expiredTime;

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(Date expiredTime) {
		this.expiredTime = expiredTime;
	}
}
