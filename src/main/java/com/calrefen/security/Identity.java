package com.calrefen.security;

/**
 * 登录用户的身份,由 Authentication 按会话保存
 */
public interface Identity {
}
