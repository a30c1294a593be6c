package com.calrefen.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 主键
 */
public class PrimaryKey {

	private String name;
	private List<Field> fields = new ArrayList<Field>();

	public PrimaryKey(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void addField(Field field) {
		fields.add(field);
	}
}
