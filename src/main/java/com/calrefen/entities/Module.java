/*
 * Data model of one module row, linked to its parent row through parentId; the database generates
 * moduleId, and visible and isDeleted are stored as 1 and 0 when not given.
 */
package com.calrefen.entities;

import com.calrefen.annotations.data.Field;
import com.calrefen.data.DataType;

/**
 * 功能模块,按 parentId 组成树
 */
public class Module {

	@Field(dataType = DataType.Integer, isAutoIncrement = true, nullable = false)
	private Integer moduleId;
	private int parentId;
	private String name;
	private String levelCode;
	private Integer sorting;
	@Field(dataType = DataType.Boolean, defaultValue = "1")
	private Boolean visible;
	@Field(dataType = DataType.Boolean, defaultValue = "0")
	private Boolean isDeleted;

	public int getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}
}
