package com.calrefen.data;

import com.calrefen.Error;
import com.calrefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据模型的字段
 */
public class Field {

	private String name;
	private String alias;
	private String defaultValue;
	private String description;
	private DataType type = DataType.String;
	private int length;
	private int scale;
	private Unit unit = Unit.Byte;
	private Encryption encryption = Encryption.None;
	private boolean nullable = true;
	private boolean autoIncrement;
	private List<EnumItem> enumItems;
	private Model model;

	public Field() {
	}

	public Field(String name, DataType type, Model model) {
		this.name = name;
		this.type = type;
		this.model = model;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public Encryption getEncryption() {
		return encryption;
	}

	public void setEncryption(Encryption encryption) {
		this.encryption = encryption == null ? Encryption.None : encryption;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public List<EnumItem> getEnumItems() {
		return enumItems;
	}

	public void addEnumItem(EnumItem item) {
		if (enumItems == null)
			enumItems = new ArrayList<EnumItem>();
		enumItems.add(item);
	}

	public Model getModel() {
		return model;
	}

	public Class<?> getJavaType() {
		return type.getJavaType(length, scale);
	}

	public String getJavaTypeName() {
		return type.getJavaTypeName(length, scale);
	}

	/**
	 * 字段所在的主键,不属于主键时返回null
	 */
	public PrimaryKey getPrimaryKey() {
		if (model != null) {
			for (PrimaryKey key : model.getPrimaryKeys()) {
				if (key.getFields().contains(this))
					return key;
			}
		}
		return null;
	}

	/**
	 * 以本字段为外键字段的外键
	 */
	public ForeignKey getForeignKey() {
		if (model != null) {
			for (ForeignKey key : model.getForeignKeys().values()) {
				if (model.getName().equalsIgnoreCase(key.getFkModelName()) && name.equalsIgnoreCase(key.getFkFieldName()))
					return key;
			}
		}
		return null;
	}

	public UniqueKey getUniqueKey() {
		if (model != null) {
			for (UniqueKey key : model.getUniqueKeys()) {
				if (key.getFields().contains(this))
					return key;
			}
		}
		return null;
	}

	/**
	 * 包含本字段的索引
	 */
	public List<Index> getIndexes() {
		List<Index> indexes = new ArrayList<Index>();
		if (model != null) {
			for (Index index : model.getIndexes()) {
				for (IndexField indexField : index.getFields()) {
					if (name.equalsIgnoreCase(indexField.getName())) {
						indexes.add(index);
						break;
					}
				}
			}
		}
		return indexes;
	}

	/**
	 * 是否是树状模型的层级编码字段(由程序生成)
	 */
	public boolean isLevelCode() {
		return model != null && name != null && name.equalsIgnoreCase(model.getAttributes().get(Model.ATTR_TREE_LEVEL_CODE));
	}

	/**
	 * 验证字段值: 非空和字符串长度,通过时返回null
	 */
	public Error validate(Object value) {
		String text = value == null ? null : String.valueOf(value);
		if (StringUtils.isNullOrEmpty(text)) {
			if (!nullable && StringUtils.isNullOrEmpty(defaultValue) && !autoIncrement && !isLevelCode())
				return new Error(name, String.format("%s不能为空", getTitle()));
		} else if (type == DataType.String && length > 0 && value instanceof String && text.length() > length) {
			return new Error(name, String.format("%s的长度不能超过%d", getTitle(), length));
		}
		return null;
	}

	private String getTitle() {
		return StringUtils.isNullOrEmpty(description) ? name : StringUtils.getFirstLine(description);
	}
}
