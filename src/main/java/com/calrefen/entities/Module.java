package com.calrefen.entities;

/**
 * 功能模块,按 parentId 组成树
 */
public class Module {

	private Integer moduleId;
	private int parentId;
	private String name;
	private String levelCode;
	private Integer sorting;
	private Boolean visible;
	private Boolean isDeleted;

	public int getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}
}
