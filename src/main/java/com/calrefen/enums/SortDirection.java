/*
 * Sort direction constants; their integer values are private, with no getter.
 */
package com.calrefen.enums;

/**
 * 排序方向,value: 0 升序,1 降序
 */
public enum SortDirection {
	Ascending(0),
	Descending(1);

	private final int value;

	private SortDirection(int value) {
		this.value = value;
	}
}
