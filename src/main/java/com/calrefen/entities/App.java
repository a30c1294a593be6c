package com.calrefen.entities;

/**
 * 应用程序: 编号及其 RSA 密钥对(Base64 文本)
 */
public class App {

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
