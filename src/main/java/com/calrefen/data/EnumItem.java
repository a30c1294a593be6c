package com.calrefen.data;

/**
 * 枚举字段的一个取值
 */
public class EnumItem {

	private String name;
	private String alias;
	private String value;

	public EnumItem() {
	}

	public EnumItem(String name, String alias, String value) {
		this.name = name;
		this.alias = alias;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
