package com.calrefen;

/**
 * 文档类型
 */
public enum DocumentType {
	Excel
}
