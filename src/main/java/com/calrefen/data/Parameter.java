package com.calrefen.data;

/**
 * 查询或存储过程的参数
 */
public class Parameter {

	public enum Direction {
		Input, Output;

		public String toString() {
			return super.toString().toLowerCase();
		}
	}

	private String name;
	private Object value;
	private DataType type = DataType.String;
	private int length;
	private Direction direction = Direction.Input;
	private String defaultValue;
	private Class<?> entityType;

	public Parameter() {
	}

	public Parameter(String name, Object value, DataType type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public Parameter(String name, Object value, DataType type, int length) {
		this(name, value, type);
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public DataType getType() {
		return type;
	}

	public void setType(DataType type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public void setEntityType(Class<?> entityType) {
		this.entityType = entityType;
	}
}
