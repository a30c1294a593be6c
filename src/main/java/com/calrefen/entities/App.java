package com.calrefen.entities;

import com.calrefen.annotations.data.Field;
import com.calrefen.annotations.data.PrimaryKey;

/**
 * 应用程序: 编号及其 RSA 密钥对(Base64 文本)
 */
@PrimaryKey(fields = "appId")
public class App {

	@Field(length = 40, nullable = false)
	private String appId;
	private String publicKey;
	private String privateKey;

	public String getAppId() {
		return appId;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getPrivateKey() {
		return privateKey;
	}
}
