/*
 * Loads application records by their identifier and issues authentication tokens once a caller
 * passes a challenge. getToken fetches the app through getAppByAppId and decrypts the caller's
 * Base64 RSA ciphertext with the app's stored private key. It then compares the plaintext,
 * ignoring case, with characters picked from the app's public key at positions chosen by
 * randomNumber. On a match it hands off to TokenService.addToken with a 30-minute expiry. main
 * passes this class to Tester.test.
 */
package com.calrefen.data.service;

import com.calrefen.Result;
import com.calrefen.annotations.test.TestMethod;
import com.calrefen.data.Database;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.entities.App;
import com.calrefen.entities.Token;
import com.calrefen.security.Base64;
import com.calrefen.security.RSAHelper;
import com.calrefen.test.Tester;
import com.calrefen.utils.StringUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.sql.Date;
import java.sql.SQLException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 应用程序服务.
 */
public class AppService {
	/**
	 * 添加应用程序.
	 * 
	 * @param app
	 *            应用程序
	 * @return 返回添加结果
	 * @throws SQLException
	 *             SQL异常
	 * @throws ModelNotFoundException
	 *             实体不存在
	 */
	public static Result<?> addApp(App app) throws SQLException,
			ModelNotFoundException {
		// A null app never reaches the database; it gets a failed result with code 101.
		if (app != null) {
			return Database.insert("App", app);
		} else {
			return new Result<Object>(false, "failure", 101L);
		}
	}

	/**
	 * 通过应用程序编号获取应用程序基本信息.
	 * 
	 * @param appId
	 *            应用程序编号
	 * @return 返回应用程序
	 * @throws SQLException
	 *             SQL异常
	 * @throws ModelNotFoundException
	 *             实体不存在
	 */
	@TestMethod(isTested = true, parameters = { "test110" })
	public static App getAppByAppId(String appId) throws SQLException,
			ModelNotFoundException {
		App app = null;
		// A null or empty appId skips the query, and null is returned.
		if (!StringUtils.isNullOrEmpty(appId)) {
			app = Database.select("App",
					String.format("{appId} = {?%s}", appId), null, App.class);
		}
		return app;
	}

	/**
	 * 通过随机数获取对应的业务令牌.
	 * 
	 * @param appId
	 *            应用程序唯一编号
	 * @param randomNumber
	 *            随机数.
	 * @param encryptedString
	 *            加密后的数据.
	 * @return 令牌获取结果
	 */
	@TestMethod(parameters = {"", "", ""})
	public static Result<Token> getToken(String appId, String randomNumber,
			String encryptedString) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, IOException, Exception {
		Result<Token> result = null;
		if (!StringUtils.isNullOrEmpty(appId)
				&& !StringUtils.isNullOrEmpty(encryptedString)) {
			App app = AppService.getAppByAppId(appId);
			if (app != null) {
				// Whitespace is removed from both stored keys so key text split across lines can
				// be parsed, and so the public key can be indexed by character position.
				String key = app.getPublicKey().replaceAll("\\s", "");
				String privateKey = app.getPrivateKey().replaceAll("\\s", "");
				if (!StringUtils.isNullOrEmpty(key)) {
					PrivateKey pk = RSAHelper.getPrivateKey(privateKey);
					byte[] encryptedBytes = Base64.decode(encryptedString);
					// Key parsing, Base64 decoding and decryption errors are thrown to the caller
					// instead of being turned into a failed result.
					byte[] data = RSAHelper.decrypt(pk, encryptedBytes);
					String decryptedString = new String(data, "utf-8");
					// The lengths must match before indexing. Each character of randomNumber picks
					// the key character at the index where that character sits in the fixed
					// alphabet: "2a" picks indices 1 and 9. A character outside the alphabet gives
					// indexOf -1, and charAt then throws.
					if (decryptedString.length() == randomNumber.length()) {
						// 按随机数中每个字符在字符表中的位置，从公钥中取出对应字符
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < randomNumber.length(); i++) {
							char ch = randomNumber.charAt(i);
							builder.append(key.charAt("123456789abcdefghjklmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUWXYZ"
									.indexOf(ch)));
						}
						if (decryptedString.equalsIgnoreCase(builder
								.toString())) {
							// 30 * 60 * 1000 = 1,800,000 ms, so the token expires 30 minutes after
							// now.
							java.sql.Date expiredTime = new Date(
									System.currentTimeMillis() + 30 * 60
											* 1000);
							result = TokenService.addToken("authentication",
									app.getAppId(), expiredTime, "");
							return result;
						}
					}
				}
			}
			// A missing app, an empty key, a length mismatch or a failed comparison all end here
			// with message "failure". A missing appId or ciphertext gives a bare failed result.
			result = new Result<Token>(false, "failure");
		} else {
			result = new Result<Token>(false);
		}
		return result;
	}
	
	/**
	 * 程序入口.
	 * 
	 * @param args
	 *            参数列表.
	 * @throws Exception 异常
	 */
	public static void main(String[] args) throws Exception {
		Tester.test(AppService.class);
	}
}
