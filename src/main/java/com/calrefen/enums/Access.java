/*
 * Access levels mapped to integers; Deny, the only constant, maps to 0.
 */
package com.calrefen.enums;

/**
 * 访问权限,value 保存在数据库中
 */
public enum Access {
	/**
	 * 禁止访问
	 */
	Deny(0);

	private final int value;

	private Access(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
