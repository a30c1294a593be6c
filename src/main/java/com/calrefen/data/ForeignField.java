package com.calrefen.data;

public class ForeignField {

	private ForeignKey foreignKey;
	private Field foreignField;
	private String name;
	private String alias;
	private String foreignKeyName;
	private Model model;

	public ForeignField(String name, String alias, String foreignKeyName, Model model) {
		this.name = name;
		this.alias = alias;
		this.foreignKeyName = foreignKeyName;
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

	public String getForeignKeyName() {
		return foreignKeyName;
	}

	public void setForeignKeyName(String foreignKeyName) {
		this.foreignKeyName = foreignKeyName;
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public ForeignKey getForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(ForeignKey foreignKey) {
		this.foreignKey = foreignKey;
	}

	/**
	 * Resolved lazily and cached, so setForeignField or the first call fixes the result. The field
	 * is looked up by this field's name in the model on the other side of the foreign key. A
	 * missing foreign key throws NullPointerException.
	 */
	public Field getForeignField() {
		if (foreignField == null) {
			String fieldName = getName();
			ForeignKey foreignKey = getForeignKey();
			Model model = null;
			if (foreignKey.getFkModel() == getModel()) {
				model = foreignKey.getPkModel();
			} else {
				model = foreignKey.getFkModel();
			}
			if (model != null) {
				foreignField = model.getField(fieldName);
			}
		}
		return foreignField;
	}

	public void setForeignField(Field foreignField) {
		this.foreignField = foreignField;
	}

}
