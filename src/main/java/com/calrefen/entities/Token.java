/*
 * Persisted token record keyed by the token string, which must be non-null and at most 40
 * characters. Apart from the token, only expiredTime can be read back. Type, grant, info and
 * updateTime have setters only in this class, so they can be filled here but not read.
 */
package com.calrefen.entities;

import com.calrefen.annotations.data.Field;
import com.calrefen.annotations.data.PrimaryKey;

import java.util.Date;

/**
 * 令牌: 授予 grant(用户或应用编号),到 expiredTime 失效
 */
@PrimaryKey(fields = "token")
public class Token {

	@Field(length = 40, nullable = false)
	private String token;
	private String type;
	private String grant;
	private String info;
	private Date expiredTime;
	private Date updateTime;

	public Token() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGrant(String grant) {
		this.grant = grant;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Date getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(Date expiredTime) {
		this.expiredTime = expiredTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
