/*
 * Serializable title-and-content pair with read-only accessors, carried as the content of a
 * network message.
 */
package com.calrefen.entities;

import java.io.Serializable;

/**
 * 系统通知,作为 Message 的内容(json)发送
 */
public class Notification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
