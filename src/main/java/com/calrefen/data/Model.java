/*
 * Describes one database table in memory: its name, fields with optional aliases, primary, foreign
 * and unique keys, indexes, foreign fields and free-form attributes. A model is filled in one of
 * three ways: through the add methods, by load from an XML file under the config path, provider
 * name and models folder, or by fromClass, which reads data annotations from an entity class by
 * reflection. createDocument turns the state back into the XML layout that load reads, and both
 * toXML and save use it. Fields are kept in an ordered list and in case-insensitive maps by name
 * and by alias, and addField keeps all three in step. The model can also validate an entity map
 * against its fields and emit Java source for a matching entity class.
 */
package com.calrefen.data;

import com.calrefen.Result;
import com.calrefen.annotations.data.Ignore;
import com.calrefen.annotations.javascript.Expose;
import com.calrefen.javascript.Json;
import com.calrefen.log.LogLevel;
import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.DateUtils;
import com.calrefen.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 数据表模型类
 * 表名 = 前缀 + 名称 例：名称为admin，如果无前缀，则实体对应表名为admin，如果前缀为sys_ 则对应表名为sys_admin
 *
 */
public class Model {

	// region 保留属性
	// 树状模型标志
	public static final String TYPE_TREE = "tree";
	// 树状模型属性名
	public static final String ATTR_TREE_ID = "treeId";
	public static final String ATTR_TREE_ROOTID = "treeRootId";
	public static final String ATTR_TREE_PARENTID = "treeParentId";
	public static final String ATTR_TREE_NAME = "treeName";
	public static final String ATTR_TREE_LEVEL = "treeLevel";
	public static final String ATTR_TREE_LEVEL_WIDTH = "treeLevelWidth";
	public static final String ATTR_TREE_LEVEL_SEPARATOR = "treeLevelSeparator";
	public static final String ATTR_TREE_LEVEL_CODE = "treeLevelCode";
	public static final String ATTR_TREE_CHILD_NODE = "treeChildNode";
	// endregion

	public static final String ATTR_USER_CREATER = "creater"; // 创建者
	public static final String ATTR_USER_MODIFIER = "modifier"; // 修改者

	/**
	 * Subfolder under the config path and provider name where save writes model files and
	 * load(Provider, String) looks for them.
	 */
	public static final String DIRECTORY = "models";

	private String name;
	private String description;
	/**
	 * Left out of toString's JSON. When null, getProvider falls back to the database's default
	 * provider, and createDocument writes no provider attribute.
	 */
	@Expose(serialize = false)
	private Provider provider;
	/**
	 * Null means the prefix comes from the effective provider. createDocument writes it only when
	 * it differs, ignoring case, from that provider's prefix.
	 */
	private String prefix;
	/**
	 * Filled in lazily by getTableName and then cached. Later changes to name, prefix or provider
	 * do not update it unless setTableName resets it.
	 */
	private String tableName;
	private String type;
	private Class<?> entityType = null;
	/**
	 * Extra root-element attributes, kept in insertion order. load copies every root attribute
	 * outside its reserved list, so provider and prefix land here as well, and createDocument
	 * writes back each entry whose value is not blank.
	 */
	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	public Date updateTime;
	@Expose(serialize = false)
	private Map<String, Field> fieldMap = new CaseInsensitiveMap<String, Field>();
	@Expose(serialize = false)
	private Map<String, Field> aliasMap = new CaseInsensitiveMap<String, Field>();
	/**
	 * Insertion order of this list sets the order of field elements in XML, of checks in validate,
	 * and of members in generated classes.
	 */
	private List<Field> fields = new ArrayList<Field>();
	private List<PrimaryKey> primaryKeys = new ArrayList<PrimaryKey>();
	@Expose(serialize = false)
	private Map<String, ForeignKey> foreignKeyMap = new CaseInsensitiveMap<String, ForeignKey>();
	/**
	 * Ordered copy of the foreign keys; createDocument iterates this list, not the map.
	 */
	private List<ForeignKey> foreignKeyList = new ArrayList<>();
	/**
	 * Fields taken from another table through a named foreign key. They are written as field
	 * elements carrying a foreign-key attribute, which is how load tells them apart from plain
	 * fields.
	 */
	private List<ForeignField> foreignFields = new ArrayList<ForeignField>();
	private List<UniqueKey> uniqueKeys = new ArrayList<UniqueKey>();
	private List<Index> indexes = new ArrayList<Index>();

	public Model() {
	}

	public Model(String name) {
		this.name = name;
	}

	// region 属性

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Provider getProvider() {
		// A model without its own provider uses whatever Database reports as the default at the
		// time of each call.
		return this.provider != null ? this.provider : Database.getDefaultProvider();
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
	}

	public String getPrefix() {
		// Falls back to the effective provider's prefix, so a model with neither a prefix nor a
		// provider of its own uses the default provider's prefix.
		return prefix != null ? prefix : getProvider().getPrefix();
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	// endregion
	public void addField(Field field) {
		// A name already present (compared ignoring case) makes the call do nothing, so the first
		// field with a name wins. The alias is registered only for a newly added field, and a
		// later field with the same alias takes it over in aliasMap.
		if (!this.fieldMap.containsKey(field.getName())) {
			this.fieldMap.put(field.getName(), field);
			this.fields.add(field);
			if (field.getAlias() != null && !field.getAlias().isEmpty())
				this.aliasMap.put(field.getAlias(), field);
		}
	}

	public Field getField(String fieldName) {
		Field field = null;
		if (!StringUtils.isNullOrEmpty(fieldName)) {
			// Strips leading and trailing single quotes, double quotes and whitespace, so
			// "'user_name' " is looked up as user_name. A name match wins over an alias match.
			String name = fieldName.replaceAll("^['\"\\s]+|['\"\\s]+$", "");
			if (this.fieldMap.containsKey(name)) {
				field = this.fieldMap.get(name);
			} else if (this.aliasMap.containsKey(name)) {
				field = this.aliasMap.get(name);
			}
		}
		return field;
	}

	public List<Field> getFields() {
		return this.fields;
	}

	public void addPrimaryKey(String pkName, String fieldName) {
		// An unknown field name makes this do nothing. Otherwise the field joins the key with the
		// same name, compared ignoring case, or a new key is created, so two primary-key field
		// elements under "pk_a" in a file build one key with two fields.
		Field field = this.getField(fieldName);
		if (field != null) {
			PrimaryKey pk = null;
			for (Iterator<PrimaryKey> iterator = this.primaryKeys.iterator(); iterator.hasNext();) {
				pk = iterator.next();
				if (pk.getName().equalsIgnoreCase(pkName))
					break;
				// Cleared on each non-matching pass, so that after a loop with no match pk is null
				// rather than the last key visited.
				pk = null;
			}
			if (pk == null) {
				pk = new PrimaryKey(pkName);
				this.primaryKeys.add(pk);
			}
			pk.addField(field);
		}

	}

	/**
	 * Appends as given, without merging into an existing key of the same name.
	 */
	public void addPrimaryKey(PrimaryKey primaryKey) {
		this.primaryKeys.add(primaryKey);
	}

	public List<PrimaryKey> getPrimaryKeys() {
		return this.primaryKeys;
	}

	/**
	 * @param fkName
	 *            外键名称
	 * @param pkName
	 *            主键名称
	 * @param pkModelName
	 *            主表名称
	 * @param pkFieldName
	 *            指定字段
	 * @param fkModelName
	 *            外表名称
	 * @param fkFieldName
	 *            外表指定字段
	 * @param updateRule
	 *            更新规则
	 * @param deleteRule
	 *            删除规则
	 */
	public void addForeignKey(String fkName, String pkName, String pkModelName, String pkFieldName, String fkModelName,
			String fkFieldName, short updateRule, short deleteRule) {
		// Import when this model is the referenced (primary) table, Export otherwise.
		ForeignKey.Type type = pkModelName.equalsIgnoreCase(this.getName()) ? ForeignKey.Type.Import : ForeignKey.Type.Export;
		ForeignKey foreignKey = new ForeignKey(fkName, pkName, pkModelName, pkFieldName, fkModelName, fkFieldName,
				updateRule, deleteRule, type);
		// Only the side that names this model is resolved to objects. When both sides name it,
		// only the primary side is set, and an unknown field name stores null.
		if (pkModelName.equalsIgnoreCase(this.getName())) {
			foreignKey.setPkModel(this);
			foreignKey.setPkField(this.getField(pkFieldName));
		} else if (fkModelName.equalsIgnoreCase(this.getName())) {
			foreignKey.setFkModel(this);
			foreignKey.setFkField(this.getField(fkFieldName));
		}
		foreignKey.setModel(this);
		this.foreignKeyList.add(foreignKey);
		this.foreignKeyMap.put(fkName, foreignKey);
	}

	public void addForeignKey(ForeignKey foreignKey) {
		// Unlike the eight-argument overload, this one keeps the key's own models and fields
		// untouched and only sets the owning model.
		foreignKey.setModel(this);
		this.foreignKeyList.add(foreignKey);
		this.foreignKeyMap.put(foreignKey.getFkName(), foreignKey);
	}

	/**
	 * 根据外表名称返回外键
	 * 
	 * @param fkModelName
	 *            外表名称
	 * @return
	 */
	public ForeignKey getForeignKey(String fkModelName) {
		// Matches on either side's model name, given as is or in underscore case. As a fallback it
		// matches key names of the form "fk_" + this model's underscore name in lower case + "_" +
		// target. For a model whose underscore name is order, a key named fk_order_customer
		// matches "customer".
		String unchangePrefix = "fk_" + StringUtils.toUnderScoreCase(this.getName()).toLowerCase() + "_";
		String underScoreName = StringUtils.toUnderScoreCase(fkModelName);
		// Returns the first match in the case-insensitive map's iteration order, and null if there
		// is none.
		for (Map.Entry<String, ForeignKey> entry : foreignKeyMap.entrySet()) {
			ForeignKey value = entry.getValue();
			if (value.getFkModelName().equalsIgnoreCase(fkModelName)
					|| value.getPkModelName().equalsIgnoreCase(fkModelName)
					|| underScoreName.equalsIgnoreCase(value.getFkModelName())
					|| underScoreName.equalsIgnoreCase(value.getPkModelName())) {
				return value;
			}
			// Key name prefix test, done in lower case so the key name's case does not matter.
			if (value.getFkName().toLowerCase().startsWith(unchangePrefix)) {
				String target = value.getFkName().substring(unchangePrefix.length());
				if (target.equalsIgnoreCase(fkModelName) || target.equalsIgnoreCase(underScoreName)) {
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the live map, so changes made by callers also change the model.
	 */
	public Map<String, ForeignKey> getForeignKeys() {
		return this.foreignKeyMap;
	}

	public void addForeignField(String name, String alias, String fkName) {
		// No check is made that fkName names a key of this model; the foreign field only records
		// the name.
		ForeignField foreignField = new ForeignField(name, alias, fkName, this);
		this.foreignFields.add(foreignField);
	}

	/**
	 * 获取外键表字段
	 * 
	 * @return
	 */
	public List<ForeignField> getForeignFields() {
		return this.foreignFields;
	}

	/**
	 * 获取唯一键列表
	 * 
	 * @return
	 */
	public List<UniqueKey> getUniqueKeys() {
		return this.uniqueKeys;
	}

	public void addUniqueKey(UniqueKey uniqueKey) {
		this.uniqueKeys.add(uniqueKey);
	}

	public List<Index> getIndexes() {
		return this.indexes;
	}

	public void addIndex(Index index) {
		this.indexes.add(index);
	}

	public Date getUpdateTime() {
		// An unset time reads as the epoch, so createDocument always has a value to format.
		return updateTime == null ? new Date(0) : this.updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public void setEntityType(Class<?> entityType) {
		this.entityType = entityType;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttribute(String name, String value) {
		this.attributes.put(name, value);
	}

	/**
	 * Writes only attributes that differ from the defaults load assumes, so a load of the result
	 * gives back an equal model. The element order is fields, foreign fields, primary keys,
	 * foreign keys, unique keys, indexes.
	 */
	private Document createDocument() {
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8"); // 默认UTF-8
		Element rootElement = document.addElement("model");
		rootElement.addAttribute("name", this.getName());

		// Compared by identity with the current default provider; a model using the default writes
		// no provider attribute.
		if (provider != null && provider != Database.getDefaultProvider())
			rootElement.addAttribute("provider", provider.getName());
		if (prefix != null && !prefix.equalsIgnoreCase(this.getProvider().getPrefix()))
			rootElement.addAttribute("prefix", prefix);
		if (!StringUtils.isNullOrEmpty(this.getType())) {
			rootElement.addAttribute("type", this.getType());
		}
		if (this.entityType != null) {
			rootElement.addAttribute("entity-type", this.entityType.getName());
		}
		// Always written, as the epoch when no time was set; load parses it with
		// DateUtils.valueOf.
		rootElement.addAttribute("update-time", DateUtils.format(this.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
		// Blank values are skipped, so clearing an attribute to blank removes it from the file.
		for (Map.Entry<String, String> item : attributes.entrySet()) {
			String name = item.getKey();
			if (!StringUtils.isBlankString(item.getValue()))
				rootElement.addAttribute(name, item.getValue());
		}
		if (this.getDescription() != null && !this.getDescription().isEmpty())
			rootElement.addAttribute("description", this.getDescription());

		// Each field writes name and type and then only its non-default parts. Scale is written
		// only for Float, and unit only for a String counted in characters.
		for (Field field : this.fields) {
			Element _field = rootElement.addElement("field");
			_field.addAttribute("name", field.getName()).addAttribute("type", field.getType().toString());
			if (field.getAlias() != null && !field.getAlias().isEmpty())
				_field.addAttribute("alias", field.getAlias());
			if (field.getLength() > 0)
				_field.addAttribute("length", String.valueOf(field.getLength()));
			if (field.getType() == DataType.Float && field.getScale() > 0)
				_field.addAttribute("scale", String.valueOf(field.getScale()));
			// Only false is ever written, because load treats a missing nullable attribute as
			// true.
			if (!field.isNullable())
				_field.addAttribute("nullable", String.valueOf(field.isNullable()));
			if (field.getDefaultValue() != null && !field.getDefaultValue().isEmpty())
				_field.addAttribute("default", field.getDefaultValue());
			if (field.getDescription() != null && !field.getDescription().isEmpty())
				_field.addAttribute("description", field.getDescription());
			if (field.getType() == DataType.String && field.getUnit() == Unit.Char) {
				_field.addAttribute("unit", "char");
			}
			if (field.getEncryption() != null && field.getEncryption() != Encryption.None)
				_field.addAttribute("encryption", field.getEncryption().toString());
			if (field.isAutoIncrement()) {
				_field.addAttribute("auto-increment", "true");
			}
			// region 枚举
			if (field.getType() == DataType.Enum && field.getEnumItems() != null && field.getEnumItems().size() > 0) {
				// Enum items are written only for Enum fields. Each item leaves out any empty
				// name, value or alias.
				for (int i = 0; i < field.getEnumItems().size(); i++) {
					EnumItem item = field.getEnumItems().get(i);
					Element enumElement = _field.addElement("enum");
					if (!StringUtils.isNullOrEmpty(item.getName()))
						enumElement.addAttribute("name", item.getName());
					if (!StringUtils.isNullOrEmpty(item.getValue()))
						enumElement.addAttribute("value", item.getValue());
					if (!StringUtils.isNullOrEmpty(item.getAlias()))
						enumElement.addAttribute("alias", item.getAlias());
				}
			}
			// endregion
		}
		// The foreign-key attribute is what makes load route this element to addForeignField
		// instead of building a Field.
		for (ForeignField field : this.foreignFields) {
			Element _field = rootElement.addElement("field");
			_field.addAttribute("name", field.getName()).addAttribute("alias", field.getAlias()).addAttribute(
					"foreign-key", field.getForeignKeyName());
		}
		for (PrimaryKey key : this.primaryKeys) {
			Element _primary = rootElement.addElement("primary-key");
			_primary.addAttribute("name", key.getName());
			for (Field field : key.getFields()) {
				_primary.addElement("field").addAttribute("name", field.getName());
			}
		}
		// Rules are written only when greater than zero, and load reads a missing rule back as
		// zero.
		for (ForeignKey key : this.foreignKeyList) {
			Element _foreignKey = rootElement.addElement("foreign-key");
			_foreignKey.addAttribute("name", key.getFkName());
			if (key.getPkName() != null && !key.getPkName().isEmpty())
				_foreignKey.addAttribute("pkname", key.getPkName());
			if (key.getUpdateRule() > 0) {
				_foreignKey.addAttribute("update-rule", String.valueOf(key.getUpdateRule()));
			}
			if (key.getDeleteRule() > 0)
				_foreignKey.addAttribute("delete-rule", String.valueOf(key.getDeleteRule()));
			// Both ends are written as child elements with field and model names, matching what
			// load reads through selectSingleNode.
			_foreignKey.addElement("fkfield").addAttribute("name", key.getFkFieldName()).addAttribute("model",
					key.getFkModelName());
			_foreignKey.addElement("pkfield").addAttribute("name", key.getPkFieldName()).addAttribute("model",
					key.getPkModelName());
		}
		for (UniqueKey uniqueKey : this.uniqueKeys) {
			Element _uniqueKey = rootElement.addElement("unique-key");
			_uniqueKey.addAttribute("name", uniqueKey.getName());
			for (Field field : uniqueKey.getFields()) {
				_uniqueKey.addElement("field").addAttribute("name", field.getName());
			}
		}
		for (Index index : this.getIndexes()) {
			Element _index = rootElement.addElement("index");
			// unique is written as "true" or "false" in every case, while type and each index
			// field part are written only when non-empty.
			_index.addAttribute("name", index.getName()).addAttribute("unique", index.isUnique() ? "true" : "false");
			if (!StringUtils.isNullOrEmpty(index.getType()))
				_index.addAttribute("type", index.getType());
			if (index.getFields() != null && index.getFields().size() > 0) {
				for (IndexField indexField : index.getFields()) {
					Element _indexField = _index.addElement("field");
					if (!StringUtils.isNullOrEmpty(indexField.getName()))
						_indexField.addAttribute("name", indexField.getName());
					if (!StringUtils.isNullOrEmpty(indexField.getExpression()))
						_indexField.addAttribute("expression", indexField.getExpression());
					if (!StringUtils.isNullOrEmpty(indexField.getOrder()))
						_indexField.addAttribute("order", indexField.getOrder());
				}
			}
		}
		return document;
	}

	public String toXML() {
		Document _xml = this.createDocument();
		// Builds a fresh document on each call, so the text reflects the model's state at that
		// moment.
		return _xml.asXML();
	}

	/**
	 * 保存实体定义
	 */
	public void save() {
		// Saved as <config>/<provider>/models/<name>.xml. load(Provider, String) looks up the
		// underscore-case name first and then the name as given.
		File file = new File(Database.getConfigPath() + File.separator + this.getProvider().getName() + File.separator
				+ Model.DIRECTORY + File.separator + this.getName() + ".xml");

		// Creates the provider and models folders on first save.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// Pretty-printed output in UTF-8, matching the encoding declared in createDocument.
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		XMLWriter writer;
		try {
			writer = new XMLWriter(new FileOutputStream(file), format);
			Document document = this.createDocument();
			writer.write(document);
			writer.close();
			// Logged only after the writer closes without error.
			Logger.info("Model %s save at %s success!", this.getName(), file.getPath());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回模型定义
	 *
	 * @param provider
	 * @param modelName
	 * @return
	 */
	public static Model load(Provider provider, String modelName) {
		// Tries the underscore-case file name first and then the name exactly as given. It returns
		// null when neither file exists, before any parsing.
		File file = new File(Database.getConfigPath() + File.separator + provider.getName() + File.separator
				+ Model.DIRECTORY + File.separator + StringUtils.toUnderScoreCase(modelName) + ".xml");
		if (!file.exists())
			file = new File(Database.getConfigPath() + File.separator + provider.getName() + File.separator
					+ Model.DIRECTORY + File.separator + modelName + ".xml");
		if (!file.exists())
			return null;
		return Model.load(file);
	}

	/**
	 * Returns null when the root has no name, or when the file cannot be parsed; parse errors are
	 * printed rather than thrown.
	 */
	public static Model load(File file) {
		Model model = null;
		SAXReader reader = new SAXReader();
		try {
			Document document = reader.read(file);
			Element rootElement = document.getRootElement();
			String modelName = rootElement.attributeValue("name");
			String type = rootElement.attributeValue("type");
			String entityType = rootElement.attributeValue("entity-type");
			String updateTime = rootElement.attributeValue("update-time");
			if (modelName != null && !modelName.isEmpty()) {
				model = new Model(modelName);
				if (type != null)
					model.setType(type);
				// An entity class that cannot be found is printed and left unset; the model is
				// still loaded.
				if (!StringUtils.isBlankString(entityType)) {
					try {
						model.setEntityType(Class.forName(entityType));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				model.setDescription(rootElement.attributeValue("description"));
				Date updated = null;
				// A missing update-time, or one DateUtils.valueOf cannot parse into a date, falls
				// back to the file's last-modified time.
				if (!StringUtils.isNullOrEmpty(updateTime)) {
					updated = DateUtils.valueOf(updateTime);
				}
				model.setUpdateTime(updated == null ? new Date(file.lastModified()) : updated);
				// Every root attribute other than the five read above is copied into attributes,
				// provider and prefix included.
				for (int i = 0; i < rootElement.attributes().size(); i++) {
					Attribute attr = (Attribute) rootElement.attributes().get(i);
					if (attr != null) {
						String name = attr.getName();
						if (StringUtils.indexOf(new String[] { "name", "type", "description", "entity-type",
								"update-time" }, name) < 0) {
							model.setAttribute(name, attr.getValue());
						}
					}
				}
				String providerName = rootElement.attributeValue("provider");
				if (providerName != null && !providerName.isEmpty())
					model.provider = Database.getProvider(providerName);
				String prefixValue = rootElement.attributeValue("prefix");
				// An empty prefix attribute is kept as empty, so getPrefix then returns "" instead
				// of the provider's prefix.
				if (prefixValue != null)
					model.prefix = prefixValue;
				// Only direct field children of the root are selected; field elements inside keys
				// and indexes are read later from their own parents.
				List<Node> _fields = document.selectNodes("/model/field");

				// region 字段
				for (int i = 0; i < _fields.size(); i++) {
					Element _field = (Element) _fields.get(i);
					String name = _field.attributeValue("name");
					String alias = _field.attributeValue("alias");
					String tn = _field.attributeValue("type");
					String length = _field.attributeValue("length");
					String scale = _field.attributeValue("scale");
					String nullable = _field.attributeValue("nullable");
					String defalutValue = _field.attributeValue("default");
					String unit = _field.attributeValue("unit");
					String autoIncrement = _field.attributeValue("auto-increment");
					String encryption = _field.attributeValue("encryption");
					String fieldDescription = _field.attributeValue("description");
					String foreignKey = _field.attributeValue("foreign-key");
					// A non-empty foreign-key attribute makes this a foreign field, and its type
					// and other attributes are ignored.
					if (foreignKey != null && !foreignKey.isEmpty()) {
						model.addForeignField(name, alias, foreignKey);
					} else {
						Field field = new Field(name, DataType.toType(tn), model);
						if (alias != null && !alias.isEmpty())
							field.setAlias(alias);
						if (length != null && !length.isEmpty())
							field.setLength(Integer.valueOf(length));
						if (scale != null && !scale.isEmpty())
							field.setScale(Integer.valueOf(scale));
						// A missing or empty attribute means nullable. Otherwise Boolean.valueOf
						// decides, so "false" and also "no" give false, and only "true" in any
						// case gives true.
						field.setNullable(!(nullable != null && !nullable.isEmpty()) || Boolean.valueOf(nullable));
						if (defalutValue != null && !defalutValue.isEmpty())
							field.setDefaultValue(defalutValue);
						if (unit != null && !unit.isEmpty())
							field.setUnit(Unit.toUnit(unit));
						if (encryption != null && !encryption.isEmpty())
							field.setEncryption(Encryption.toEncryption(encryption));
						if (!StringUtils.isNullOrEmpty(autoIncrement)) {
							field.setAutoIncrement(Boolean.valueOf(autoIncrement));
						}

						// region 枚举值
						if (field.getType() == DataType.Enum) {
							// Enum items are read only when the type resolves to Enum; enum
							// children of other types are ignored.
							List<Node> _enumItems = _field.selectNodes("enum");
							for (int j = 0; j < _enumItems.size(); j++) {
								Element _enum = (Element) _enumItems.get(j);
								String eName = _enum.attributeValue("name");
								String eAlias = _enum.attributeValue("alias");
								String value = _enum.attributeValue("value");
								field.addEnumItem(new EnumItem(eName, eAlias, value));
							}
						}
						// endregion
						field.setDescription(fieldDescription);
						// Goes through addField, so a repeated name in the file keeps the first
						// definition.
						model.addField(field);
					}
				}
				// endregion

				// region 主键
				List<Node> _primary = document.selectNodes("/model/primary-key");
				// Runs after all fields are loaded, because addPrimaryKey resolves names through
				// getField and skips names that match no field.
				for (int i = 0; i < _primary.size(); i++) {
					Element _key = (Element) _primary.get(i);
					String pkName = _key.attributeValue("name");
					List<Node> _fieldList = _key.selectNodes("field");
					for (int j = 0; j < _fieldList.size(); j++) {
						Element el = (Element) _fieldList.get(j);
						String name = el.attributeValue("name");
						model.addPrimaryKey(pkName, name);
					}
				}
				// endregion

				// region 外键
				List<Node> _foreign = document.selectNodes("/model/foreign-key");
				// Each foreign-key element must have both fkfield and pkfield children; without
				// them the attribute reads below fail with a NullPointerException.
				for (int i = 0; i < _foreign.size(); i++) {
					Element _key = (Element) _foreign.get(i);
					String fkName = _key.attributeValue("name");
					String pkName = _key.attributeValue("pkname");
					String updateRuleString = _key.attributeValue("update-rule");
					String deleteRuleString = _key.attributeValue("delete-rule");
					Element _fkField = (Element) _key.selectSingleNode("fkfield");
					String fkFieldName = _fkField.attributeValue("name");
					String fkModelName = _fkField.attributeValue("model");

					Element _pkField = (Element) _key.selectSingleNode("pkfield");
					String pkFieldName = _pkField.attributeValue("name");
					String pkModelName = _pkField.attributeValue("model");
					// Rules missing or empty in the file become 0; present values go through
					// Short.valueOf.
					model.addForeignKey(fkName, pkName, pkModelName, pkFieldName, fkModelName, fkFieldName,
							updateRuleString != null && !updateRuleString.isEmpty() ? Short.valueOf(updateRuleString)
									.shortValue() : (short) 0, deleteRuleString != null && !deleteRuleString.isEmpty() ? Short
									.valueOf(deleteRuleString).shortValue() : (short) 0);
				}
				// endregion

				// region 唯一键
				List<Node> _unique = document.selectNodes("/model/unique-key");
				// Each name is resolved through getField, and a name that matches no field passes
				// null to addField.
				for (int i = 0; i < _unique.size(); i++) {
					Element _key = (Element) _unique.get(i);
					String pkName = _key.attributeValue("name");
					UniqueKey uniqueKey = new UniqueKey();
					uniqueKey.setName(pkName);
					List<Node> _fieldList = _key.selectNodes("field");
					for (int j = 0; j < _fieldList.size(); j++) {
						Element el = (Element) _fieldList.get(j);
						String name = el.attributeValue("name");
						uniqueKey.addField(model.getField(name));
					}
					model.addUniqueKey(uniqueKey);
				}
				// endregion

				// region 索引
				List<Node> _indexList = document.selectNodes("/model/index");
				if (_indexList != null && _indexList.size() > 0) {
					for (int i = 0; i < _indexList.size(); i++) {
						Element _currentIndex = (Element) _indexList.get(i);
						String name = _currentIndex.attributeValue("name");
						String unique = _currentIndex.attributeValue("unique");
						String indexType = _currentIndex.attributeValue("type");
						Index ix = new Index(name);
						// Only "true", in any case, makes the index unique; a missing attribute
						// gives a non-unique index.
						ix.setUnique("true".equalsIgnoreCase(unique));
						if (!StringUtils.isNullOrEmpty(indexType))
							ix.setType(indexType);
						List<Node> _indexFieldList = _currentIndex.selectNodes("field");
						if (_indexFieldList != null && _indexFieldList.size() > 0) {
							for (int j = 0; j < _indexFieldList.size(); j++) {
								Element _fieldElement = (Element) _indexFieldList.get(j);
								String fieldName = _fieldElement.attributeValue("name");
								String expression = _fieldElement.attributeValue("expression");
								String order = _fieldElement.attributeValue("order");
								// The index field keeps its name even when getField finds nothing,
								// so expression-only entries can have a null field.
								Field field = model.getField(fieldName);
								IndexField indexField = new IndexField(fieldName);
								indexField.setExpression(expression);
								indexField.setField(field);
								indexField.setOrder(order);
								ix.addField(indexField);
							}
						}
						model.addIndex(ix);
					}
				}
				// endregion
				Logger.write(LogLevel.Info,
						String.format("Load model %s from %s success", model.getName(), file.getPath()));
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 数据表名称
	 *
	 * @return
	 */
	public String getTableName() {
		// Only an explicitly set provider is asked for the name. Otherwise the name is prefix plus
		// model name, so prefix "sys_" and name "admin" give "sys_admin". The result is cached in
		// tableName.
		if (this.tableName == null || this.tableName.isEmpty()) {
			if (this.provider != null) {
				this.tableName = this.provider.getTableName(this.getName(), null);
			} else {
				this.tableName = this.getPrefix() + this.getName();
			}
		}
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * 验证实体属性数据
	 *
	 * @param entityMap
	 *            实体集合
	 * @param onlyDefinedName
	 *            是否只验证模型数据对应的属性，若为false则验证实体中所有属性
	 * @return
	 */
	public <T> Result<T> validate(Map<?, ?> entityMap, boolean onlyDefinedName) {
		// Returns a failed result with a single error when the map is null or empty. Otherwise
		// every field error is collected, with the key it came from as the target, and the result
		// succeeds only when none were found.
		Result<T> result = null;
		if (entityMap == null || entityMap.size() == 0) {
			result = new Result<T>(false).addError(new com.calrefen.Error(String.format("%s是空对象", this.getDescription())));
		} else {
			List<com.calrefen.Error> errors = new ArrayList<com.calrefen.Error>();
			// Every model field is checked even when absent from the map, so a missing value is
			// validated as null. The lookup uses the map's own key matching, trying the name first
			// and then the alias.
			if (onlyDefinedName) {
				String name;
				for (Field field : this.getFields()) {
					name = field.getName();
					Object value = entityMap.get(field.getName());
					if (value == null && !StringUtils.isNullOrEmpty(field.getAlias())) {
						name = field.getAlias();
						value = entityMap.get(field.getAlias());
					}
					com.calrefen.Error error = field.validate(value);
					if (error != null) {
						error.setTarget(name);
						errors.add(error);
					}
				}
			} else {
				// Walks the map's keys instead; keys that match no field or alias through getField
				// are ignored.
				Field field;
				for (Map.Entry<?, ?> entity : entityMap.entrySet()) {
					field = this.getField(entity.getKey().toString());
					if (field != null) {
						com.calrefen.Error error = field.validate(entity.getValue());
						if (error != null) {
							error.setTarget(entity.getKey().toString());
							errors.add(error);
						}
					}
				}
			}
			result = new Result<T>(errors.size() == 0, null, null, errors);
		}
		return result;
	}

	// region 根据模型生成实体类

	/**
	 * 根据模型生成实体类
	 * @param packageName 包名
	 * @return
	 */
	public String generateClass(String packageName) {
		// Builds the source text of a class named in Pascal case after the model. It holds a
		// private field per model field, a default constructor, a constructor for required fields
		// when there are any, a constructor for all fields, and a getter and setter for each
		// field.
		String className = StringUtils.toPascalCase(getName());
		StringBuilder sb = new StringBuilder();
		sb.append("package " + packageName + ";\n");
		// java.sql.Date is imported so the expression formatValue makes for sysdate and now()
		// defaults compiles.
		sb.append("import java.sql.Date;\n");
		sb.append("/**\n");
		sb.append(" *  " + getDescription() + "\n");
		sb.append(" * @author " + System.getProperty("user.name") + "\n");
		sb.append(" * \n");
		sb.append(" */\n");
		sb.append(String.format("public class %s {\n", className));
		for (Field field : getFields()) {
			if (!StringUtils.isBlankString(field.getDescription())) {
				sb.append("	/**\n");
				// Multi-line descriptions are normalised to \n and each continuation line keeps
				// the comment's leading asterisk.
				sb.append(String.format("\t * %s\n", field.getDescription().replace("\r\n", "\n").replace("\n", "\n\t *  "))); 
				sb.append("\t */\n");
			}
			String javaTypeName = field.getJavaTypeName();
			sb.append(String.format("\tprivate %s %s;\n", javaTypeName, StringUtils.toCamelCase(field.getName())));
		}
		sb.append("	/**\n");
		sb.append("	 * 构造函数(默认)\n");
		sb.append("	 */\n");
		sb.append(String.format("	public %s() {\n", className));
		// Only fields with a non-empty default get an assignment, formatted for their Java type by
		// formatValue.
		for (Field field : getFields()) {
			String defaultValue = field.getDefaultValue();
			if (!StringUtils.isNullOrEmpty(defaultValue)) {
				sb.append(String.format("		this.%s = %s;\n", StringUtils.toCamelCase(field.getName()), formatValue(field, defaultValue)));
			}
		}
		sb.append("	}\n");
		List<String> paramList = new ArrayList<String>();
		List<String> assignList = new ArrayList<String>();
		List<String> docList = new ArrayList<String>();
		for (Field field : getFields()) {
			String paramName = StringUtils.toCamelCase(field.getName());
			// Required here means not nullable and with no default value; such fields become the
			// parameters of the second constructor.
			if (!field.isNullable() && StringUtils.isNullOrEmpty(field.getDefaultValue())) {
				paramList.add(String.format("%s %s", field.getJavaTypeName(), paramName));
				assignList.add(String.format("		this.%s = %s;\n", paramName, paramName));
				docList.add(String.format("	 * @param %s %s\n", paramName, StringUtils.isBlankString(field.getDescription()) ? field.getName() : StringUtils.getFirstLine(field.getDescription())));
			}
		}
		// This constructor is emitted only when at least one field is required.
		if (paramList.size() > 0) {
			sb.append("	/**\n");
			sb.append("	 * 构造函数(必要参数)\n");
			sb.append(StringUtils.join(docList.toArray(), ""));
			sb.append("	 */\n");
			// Parameters are joined with " ," between them.
			sb.append(String.format("	public %s(%s) {\n", className, StringUtils.join(paramList.toArray(), " ,")));
			sb.append(StringUtils.join(assignList.toArray(),""));
			sb.append("	}\n");
		}
		paramList = new ArrayList<String>();
		assignList = new ArrayList<String>();
		docList = new ArrayList<String>();
		// The all-fields constructor is emitted in every case, and has no parameters when the
		// model has no fields.
		for (Field field : getFields()) {
			String paramName = StringUtils.toCamelCase(field.getName());
			paramList.add(String.format("%s %s", field.getJavaTypeName(), paramName));
			assignList.add(String.format("		this.%s = %s;\n", paramName, paramName));
			docList.add(String.format("	 * @param %s %s\n", paramName, StringUtils.isBlankString(field.getDescription()) ? paramName : StringUtils.getFirstLine(field.getDescription())));
		}
		sb.append("	/**\n");
		sb.append("	 * 构造函数(全部参数)\n");
		sb.append(StringUtils.join(docList.toArray(), ""));
		sb.append("	 */\n");
		sb.append(String.format("	public %s(%s) {\n", className, StringUtils.join(paramList.toArray(), " ,")));
		sb.append(StringUtils.join(assignList.toArray(), ""));
		sb.append("	}\n");
		for (Field field : getFields()) {
			String propName = StringUtils.toPascalCase(field.getName());
			String name = StringUtils.toCamelCase(field.getName());
			// The first line of the trimmed description is used as the doc text, or the camel-case
			// name when the description is blank.
			String desc = StringUtils.isBlankString(field.getDescription()) ? name : StringUtils.getFirstLine(field.getDescription() != null ? field.getDescription().trim() : "");
			sb.append("	/**\n");
			sb.append(String.format("	 * 获取%s\n", desc));
			sb.append(String.format("	 * @return 返回%s\n", desc));
			sb.append("	 */\n");
			sb.append(String.format("	public %s get%s() {\n", field.getJavaTypeName(), propName));
			sb.append(String.format("		return this.%s;\n", name));
			sb.append("	}\n");
			sb.append("	/**\n");
			sb.append(String.format("	 * 设置%s\n", desc));
			sb.append(String.format("	 * @param %s 指定要设置的%s\n", name, desc));
			sb.append("	 */\n");
			sb.append(String.format("	public void set%s(%s %s) {\n", propName, field.getJavaTypeName(), name));
			sb.append(String.format("		this.%s = %s;\n", name, name));
			sb.append("	}\n");
		}
		sb.append("}\n");
		return sb.toString();
	}

	public void generateClass(String packageName, String rootDir) {

		// 将生成的源代码写入指定路径
		String text = this.generateClass(packageName);
		String className = StringUtils.toPascalCase(this.getName());
		// The package becomes a folder path under rootDir, so rootDir "src" and package "com.a.b"
		// give src/com/a/b; a separator is added only if rootDir lacks a trailing one.
		File file = new File(rootDir + (rootDir.endsWith(File.separator)? "" : File.separator) + packageName.replace(".", File.separator));
		if (!file.exists()) {
			file.mkdirs();
		}
		String filePath = file.getPath() + File.separator + className + ".java";
		OutputStreamWriter osw = null;
		try {

			// 写入文本
			osw = new OutputStreamWriter(new FileOutputStream(filePath, false), "utf-8");
			osw.append(text);
			osw.flush();
		} catch (Exception e) {
			// Any failure is printed rather than thrown, and the finally block still closes the
			// writer.
			e.printStackTrace();
		} finally {
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Returns "" for empty input. For a Date or java.sql.Date field, "sysdate" or "now()" in any
	 * case become a current-time expression; other date text is kept trimmed as is. String values
	 * are wrapped in double quotes, and every other type is returned as trimmed literal text.
	 */
	private String formatValue(Field field, String value) {
		if (StringUtils.isNullOrEmpty(value)) {
			return "";
		}
		String newValue = value.trim();
		if (field.getJavaType() == java.sql.Date.class || field.getJavaType() == Date.class) {
			// 替换sysdate、now()为当前时间
			if (newValue.equalsIgnoreCase("sysdate") || newValue.equalsIgnoreCase("now()")) {
				newValue = "new Date(System.currentTimeMillis())";
			}
		} else if (field.getJavaType() == String.class) {
			newValue = String.format("\"%s\"", newValue);
		}
		return newValue;
	}

	// region 实体类
	
	/**
	 * 返回实体类对应的表模型名称
	 * 
	 * @param clazz 指定实体类型
	 * @return
	 */
	public static String getModelName(Class<?> clazz) {
		// Uses the @Model annotation's name when it is non-empty, and otherwise the simple class
		// name.
		com.calrefen.annotations.data.Model model = clazz.getAnnotation(com.calrefen.annotations.data.Model.class);
		if (model == null || StringUtils.isNullOrEmpty(model.name())) {
			return clazz.getSimpleName();
		} else {
			return model.name();
		}
	}

	/**
	 * 根据实体类和模型名称返回模型实例
	 * @param clazz 数据类（非泛型）
	 * @param modelName 模型名称。默认为空，为空时返回实体类注解@Model指定的名称，若无注解则返回类名
	 * @return
	 */
	public static Model fromClass(Class<?> clazz, String modelName) {
		// An empty modelName falls back to getModelName. The class itself is stored as the entity
		// type.
		Model model = new Model(StringUtils.isNullOrEmpty(modelName) ? getModelName(clazz) : modelName);
		model.setEntityType(clazz);
		com.calrefen.annotations.data.Model _model = clazz.getAnnotation(com.calrefen.annotations.data.Model.class);
		com.calrefen.annotations.data.UniqueKey _uniqueKey = clazz.getAnnotation(com.calrefen.annotations.data.UniqueKey.class);
		com.calrefen.annotations.data.PrimaryKey _primaryKey = clazz.getAnnotation(com.calrefen.annotations.data.PrimaryKey.class);
		com.calrefen.annotations.data.Index _index = clazz.getAnnotation(com.calrefen.annotations.data.Index.class);
		Class<?> superClass = clazz.getSuperclass();
		Class<?> sourceSuperClass = clazz;
		// Runs only when the class has no @Model itself, and walks up the superclasses, stopping
		// before Object, until one carries it. sourceSuperClass ends at the class the search
		// stopped on.
		for(; superClass != null && superClass != Object.class && _model == null; superClass = superClass.getSuperclass()) {
			_model = superClass.getAnnotation(com.calrefen.annotations.data.Model.class);
			sourceSuperClass = superClass;
		}
		if (_model != null) {
			if(!StringUtils.isNullOrEmpty(_model.description())) {
				model.setDescription(_model.description());
			}
			if(!StringUtils.isNullOrEmpty(_model.updateTime())) {
				Date date = DateUtils.valueOf(_model.updateTime());
				if(date != null) {
					model.setUpdateTime(date);
				}
			}
			if(!StringUtils.isNullOrEmpty(_model.type())) {
				model.setType(_model.type());	
			}
			if(_model.attributes() != null && _model.attributes().length > 0) {
				for(com.calrefen.annotations.data.Attribute attr: _model.attributes()) {
					model.attributes.put(attr.name(), attr.value());
				}
			}
		}
		// Passes null as the second argument when no @Model was found or it is marked inherited,
		// and otherwise the class where the annotation was found.
		for (java.lang.reflect.Field field : ClassUtils.getFields(clazz, (_model == null || _model.inherited() ? null : sourceSuperClass))) {
			Ignore ignored = field.getAnnotation(Ignore.class);
			// Fields marked @Ignore never become model fields.
			if (ignored != null) {
				continue;
			}
			com.calrefen.annotations.data.Field _field = field.getAnnotation(com.calrefen.annotations.data.Field.class);
			Field f = new Field();
			f.setName(
					_field == null || StringUtils.isNullOrEmpty(_field.name()) ? field.getName() : _field.name());
			// Without a @Field annotation, or with no data type in it, the type is derived from
			// the Java field type.
			f.setType(_field == null || _field.dataType() == null ? DataType.fromJavaType(field.getType()) : _field.dataType());
			// Annotation values replace the defaults, but an empty description and a length of
			// zero or less are not copied.
			if (_field != null) {
				f.setAutoIncrement(_field.isAutoIncrement());
				f.setDefaultValue(_field.defaultValue());
				if(!StringUtils.isNullOrEmpty(_field.description()))
					f.setDescription(_field.description());
				if(_field.length() > 0)
					f.setLength(_field.length());
				f.setNullable(_field.nullable());
				f.setScale(_field.scale());
				f.setUnit(_field.unit());
				f.setEncryption(_field.encryption());
			}
			// 设置默认长度
			if (f.getLength() <= 0) {
				if (f.getType() == DataType.Integer) {
					if (field.getType().equals(byte.class) || field.getType().equals(Byte.class)) {
						f.setLength(3);
					} else if (field.getType().equals(short.class) || field.getType().equals(Short.class)) {
						f.setLength(6);
					} else if (field.getType().equals(int.class) || field.getType().equals(Integer.class)) {
						f.setLength(10);
					} else if (field.getType().equals(long.class) || field.getType().equals(Long.class)) {
						f.setLength(20);
					}
				} else if (f.getType() == DataType.Float) {
					if (field.getType().equals(float.class) || field.getType().equals(Float.class)) {
						f.setLength(18);
						f.setScale(6);
					} else if (field.getType().equals(double.class) || field.getType().equals(Double.class)) {
						f.setLength(38);
						f.setScale(12);
					}
				}
			}
			com.calrefen.annotations.data.ForeignKey foreignKey = field
					.getAnnotation(com.calrefen.annotations.data.ForeignKey.class);
			if (foreignKey != null) {
				Model pkModel = null;
				// A self-reference reuses the model being built instead of calling fromClass again
				// on the same class.
				if (foreignKey.model().equals(clazz)) {
					pkModel = model;
				} else {
					pkModel = Model.fromClass(foreignKey.model(), null);
				}
				// pkField can be null when the referenced model has no such field; this is logged
				// as a warning and the key is still added.
				Field pkField = pkModel.getField(foreignKey.field());
				if(pkField == null) {
					Logger.warn("Can't find pk field from foreignkey %s in entity %s", foreignKey.name(), clazz.getName());
				}
				// The key is added before f, so the key holds f even if addField later drops f as
				// a duplicate name.
				model.addForeignKey(new ForeignKey(foreignKey.name(),
						pkModel, pkField, model, f, model));
			}
			model.addField(f);
		}
		// Only one class-level unique key, primary key and index are read. Each listed name is
		// resolved through getField after all fields exist.
		if (_uniqueKey != null) {
			UniqueKey uniqueKey = new UniqueKey();
			uniqueKey.setName(_uniqueKey.name());
			String[] fieldNames = _uniqueKey.fields();
			for(String name : fieldNames){
				uniqueKey.addField(model.getField(name));
			}
			model.addUniqueKey(uniqueKey);
		}
		if(_primaryKey != null) {
			PrimaryKey primaryKey = new PrimaryKey(_primaryKey.name());
			String[] fieldNames = _primaryKey.fields();
			for(String name : fieldNames){
				primaryKey.addField(model.getField(name));
			}
			model.addPrimaryKey(primaryKey);
		}
		if(_index != null) {
			Index index = new Index(_index.name());
			index.setType(_index.type());
			index.setUnique(_index.isUnique());
			index.setModel(model);
			index.setModelName(model.getName());
			if(_index.fields() != null) {
				for(int i = 0; i < _index.fields().length; i++) {
					com.calrefen.annotations.data.IndexField _indexField = _index.fields()[i];
					IndexField indexField = new IndexField(_indexField.name());
					indexField.setExpression(_indexField.expression());
					indexField.setOrder(_indexField.order());
					indexField.setField(model.getField(_indexField.name()));
					index.addField(indexField);
				}
			}
			model.addIndex(index);
		}
		return model;
	}
	// endregion

	@Override
	public String toString() {
		// Serialises through Json; fields marked @Expose(serialize = false), such as provider and
		// the lookup maps, are left out.
		return Json.toJson(this, false, true, false);
	}

	public static void main(String[] args) {
	}
}
