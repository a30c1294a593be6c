/*
 * Issues, updates and looks up tokens. Each one is stored in the token table and also kept in a
 * static map from token string to Token. addToken generates a token string, inserts it, and caches
 * it once the insert succeeds. updateToken stamps updateTime, updates the row and caches it.
 * getToken answers from the map when it can, and otherwise queries for an unexpired row and caches
 * the result. clearExpiredTokens removes expired entries from the map at the start of updateToken
 * and getToken, and after a successful insert in addToken.
 */
package com.calrefen.data.service;

import com.calrefen.Result;
import com.calrefen.annotations.test.TestMethod;
import com.calrefen.data.Database;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.entities.Token;
import com.calrefen.test.Tester;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 令牌操作.
 */
public class TokenService {
	/**
	 * Cache keyed by token string; a concurrent map shared by all callers.
	 */
	private static Map<String, Token> tokens = new ConcurrentHashMap<String, Token>();

	/**
	 * Expired entries are collected first and removed in a second pass, keyed by their own token
	 * string. An entry with a null expiredTime is never removed here.
	 */
	private static void clearExpiredTokens() {
		if (tokens != null) {
			List<Token> expiredTokens = new ArrayList<Token>();
			for (Map.Entry<String, Token> entry : tokens.entrySet()) {
				if (entry.getValue().getExpiredTime() != null
						&& entry.getValue().getExpiredTime().getTime() < System.currentTimeMillis()) {
					expiredTokens.add(entry.getValue());
				}
			}
			if (expiredTokens.size() > 0) {
				for (Token token : expiredTokens) {
					tokens.remove(token.getToken());
				}
			}
		}
	}

	/**
	 * 添加令牌.
	 * 
	 * @param type
	 *            令牌类型
	 * @param userId
	 *            用户编号
	 * @param expiredTime
	 *            过期时间
	 * @param info
	 *            令牌信息
	 * @return 添加结果.
	 * @throws SQLException
	 *             SQL异常
	 * @throws ModelNotFoundException
	 *             模型解析异常
	 */
	@TestMethod(isTested = true, parameters = { "member", "13000000000",
			"2015-03-02 10:00:00", "" })
	public static Result<Token> addToken(String type, String userId,
			Date expiredTime, String info) throws SQLException,
			ModelNotFoundException {
		Token token = new Token();
		token.setExpiredTime(expiredTime);
		token.setGrant(userId);
		token.setInfo(info);
		token.setType(type);
		// A random UUID with its hyphens removed and upper-cased gives a 32-character hex token
		// string.
		token.setToken(UUID.randomUUID().toString().replace("-", "")
				.toUpperCase());
		Result<Token> result = Database.insert("token", token);
		// The token is cached only after the database insert succeeds, so the map holds only
		// persisted tokens.
		if (result.isSuccess()) {
			if (tokens == null) {
				tokens = new HashMap<String, Token>();
			} else {
				clearExpiredTokens();
			}
			tokens.put(token.getToken(), token);
		}
		return result;
	}

	/**
	 * 更新令牌.
	 * 
	 * @param token
	 *            令牌
	 * @return 更新结果
	 */
	public static Result<Token> updateToken(Token token)
			throws ModelNotFoundException {
		clearExpiredTokens();
		// updateTime is set before the write. An SQLException is printed and returned as a failed
		// result carrying its message.
		token.setUpdateTime(new Date(System.currentTimeMillis()));
		Result<Token> result;
		try {
			result = Database.update("token", token);
		} catch (SQLException e) {
			e.printStackTrace();
			return new Result<Token>(false, e.getMessage());
		}
		if (result != null && result.isSuccess()) {
			if (tokens == null) {
				tokens = new HashMap<String, Token>();
			}
			tokens.put(token.getToken(), token);
		}
		return result;
	}

	/**
	 * 通过令牌字符串获取令牌.
	 * 
	 * @param tokenString
	 *            令牌字符串.
	 * @return 返回令牌.
	 */
	@TestMethod(parameters = { "E2E25AC5BDA24BBA95B276BBB963B823" })
	public static Token getToken(String tokenString) throws SQLException,
			ModelNotFoundException {
		clearExpiredTokens();
		Token token;
		// A cache hit skips the database, and expired entries were just removed above. A null
		// tokenString goes straight to the query.
		if (tokenString != null && tokens.containsKey(tokenString)) {
			token = tokens.get(tokenString);
		} else {
			// The query path returns only rows whose expiredTime is later than the database's
			// now().
			token = Database.select("token",
					String.format(
							"{token}={?%s} and {expiredTime}>{?now()}", tokenString),
					"", Token.class);
			if (token != null) {
				if (tokens == null) {
					tokens = new HashMap<String, Token>();
				}
				tokens.put(token.getToken(), token);
			}
		}
		return token;
	}
	
	/**
	 * 程序入口.
	 * 
	 * @param args
	 *            参数列表.
	 * @throws Exception  异常
	 */
	public static void main(String[] args) throws Exception{
		Tester.test(TokenService.class);
	}
}
