package com.calrefen;

/**
 * 错误代码
 */
public enum ErrorCode {
	Unknown(-1L);

	private final long value;

	private ErrorCode(long value) {
		this.value = value;
	}

	public long getValue() {
		return this.value;
	}
}
