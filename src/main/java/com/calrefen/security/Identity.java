package com.calrefen.security;

/**
 * 登录用户的身份,由 Authentication 按会话保存
 */
public interface Identity {
	/** The user name that a Permission's users are compared with. */
	String getName();
}
