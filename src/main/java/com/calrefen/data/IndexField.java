package com.calrefen.data;

/**
 * 索引中的一列: 字段或表达式,以及排序(asc/desc)
 */
public class IndexField {

	private String name;
	private String expression;
	private String order;
	private Field field;

	public IndexField() {
	}

	public IndexField(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setField(Field field) {
		this.field = field;
	}
}
