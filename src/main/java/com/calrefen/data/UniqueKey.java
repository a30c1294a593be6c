package com.calrefen.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 唯一键
 */
public class UniqueKey {

	private String name;
	private List<Field> fields = new ArrayList<Field>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void addField(Field field) {
		fields.add(field);
	}
}
