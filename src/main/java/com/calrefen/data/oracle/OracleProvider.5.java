package com.calrefen.data.oracle;

import com.calrefen.KeyValuePair;
import com.calrefen.data.DataType;
import com.calrefen.data.EntitySet;
import com.calrefen.data.Field;
import com.calrefen.data.ForeignField;
import com.calrefen.data.ForeignKey;
import com.calrefen.data.Model;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.Parameter;
import com.calrefen.data.PrimaryKey;
import com.calrefen.data.Provider;
import com.calrefen.data.Query;
import com.calrefen.data.QueryParseException;
import com.calrefen.data.QueryType;
import com.calrefen.log.LogLevel;
import com.calrefen.log.Logger;
import com.calrefen.utils.StringUtils;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public class OracleProvider extends Provider {
	private static final Pattern PATTERN_ORACLE_HINT = Pattern.compile("\\/\\*\\+((?!\\*\\/)(.|\r|\n))+\\*\\/", Pattern.MULTILINE);

	public String getPrimaryKeyName(Connection connection, String table, String field) {
		String pkName = null;
		if (connection != null) {
			try {
				PreparedStatement statement = connection.prepareStatement(String.format("SELECT \n  USER_CONS_COLUMNS.* \nFROM\n   USER_CONS_COLUMNS,\n   USER_CONSTRAINTS\nWHERE\n   USER_CONS_COLUMNS.CONSTRAINT_NAME = USER_CONSTRAINTS.CONSTRAINT_NAME\n   AND USER_CONSTRAINTS.CONSTRAINT_TYPE = '%s'\n   AND USER_CONSTRAINTS.TABLE_NAME = UPPER(?)\n  AND USER_CONS_COLUMNS.COLUMN_NAME = UPPER(?)",
						"P"
				));
				statement.setString(1, table);
				statement.setString(2, field);
				ResultSet resultSet = statement.executeQuery();
				if (resultSet.next()) {
					pkName = resultSet.getString("CONSTRAINT_NAME");
				}
				resultSet.close();
				statement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return pkName;
	}

	public boolean isForeignKeyExist(String foreignKeyName) throws SQLException {
		boolean exist = false;
		try {
			exist = exists(String.format("SELECT  \n\tCONSTRAINT_NAME\nFROM\n\tUSER_CONSTRAINTS\nWHERE \n  CONSTRAINT_TYPE = '%s'\n  AND upper(CONSTRAINT_NAME) = upper('%s')",
					"R", foreignKeyName
			));
		} catch (ModelNotFoundException e) {
			e.printStackTrace();
		} catch (QueryParseException e) {
			e.printStackTrace();
		}
		return exist;
	}

	public boolean isUniqueKeyExist(String uniqueKeyName) throws SQLException {
		boolean exist = false;
		try {
			exist = exists(String.format("SELECT  \n\tCONSTRAINT_NAME\nFROM\n\tUSER_CONSTRAINTS\nWHERE \n  CONSTRAINT_TYPE = '%s'\n  AND upper(CONSTRAINT_NAME) = upper('%s')",
					"U", uniqueKeyName
			));
		} catch (ModelNotFoundException e) {
			e.printStackTrace();
		} catch (QueryParseException e) {
			e.printStackTrace();
		}
		return exist;
	}

	public boolean isIndexExists(String indexName) throws SQLException {
		boolean exist = false;
		try {
			exist = exists(String.format("SELECT\n   INDEX_NAME\nFROM \n  USER_INDEXES\nWHERE \n  INDEX_NAME = UPPER('%s')",
					indexName
			));
		} catch (ModelNotFoundException e) {
			e.printStackTrace();
		} catch (QueryParseException e) {
			e.printStackTrace();
		}
		return exist;
	}

	private DataType getFieldType(String typeName, int dot) {
		return typeName.equalsIgnoreCase("date") ? DataType.Date : typeName.equalsIgnoreCase("number") ? dot > 0 ? DataType.Float : DataType.Integer : typeName.equalsIgnoreCase("blob") ?
				DataType.Binary : DataType.String;
	}

	@Override
	public String parseFields(Model model, String fieldsText, Map<String, ForeignKey> foreignKeys) throws ModelNotFoundException {
		StringBuilder result = new StringBuilder();
		KeyValuePair<String, Model> pair;
		Map<String, Field> fieldsMap = new CaseInsensitiveMap<>();
		String hintString = null;
		if (fieldsText != null && !fieldsText.isEmpty()) {
			// an Oracle optimizer hint (/*+ ... */) is moved to the head of the field list
			Matcher matcher = PATTERN_ORACLE_HINT.matcher(fieldsText);
			if (matcher.find()) {
				hintString = matcher.group();
				fieldsText = matcher.replaceFirst("");
			}
		} else {
			fieldsText = "*";
		}
		if (!StringUtils.isNullOrEmpty(hintString)) {
			result.append("\t" + hintString + "\n");
		}
		for (String field : fieldsText.split(",")) {
			int index = field.lastIndexOf(".");
			String tableField = index > 0 ? field.substring(index + 1) : field;
			tableField = tableField.trim();
			String tableName = null;
			Model fieldModel = null;
			if (index > 0) {
				pair = parse(field.substring(0, index), model, foreignKeys);
				if (pair != null) {
					fieldModel = pair.getValue();
					tableName = !pair.getKey().equalsIgnoreCase(fieldModel.getName()) ? pair.getKey() : fieldModel.getTableName();
				}
			} else {
				tableName = model.getTableName();
				fieldModel = model;
			}
			if (fieldModel != null) {
				if (tableField.equals("*")) {
					for (Field f : fieldModel.getFields()) {
						if (!fieldsMap.containsKey(f.getAlias())) {
							result.append(String.format("\t%s.\"%s\"%s,\n",
									tableName, f.getName(), f.getAlias() == null || f.getAlias().isEmpty() ? "" : " as \"" + f.getAlias() + "\""
							));
							fieldsMap.put(f.getAlias(), f);
						}
					}

					for (ForeignField ff : fieldModel.getForeignFields()) {
						Field f = ff.getForeignField();
						if (f != null && !fieldsMap.containsValue(f)) {
							result.append(String.format(
									"\t%s.\"%s\"%s,\n", f.getModel().getTableName(), f.getName(), ff.getAlias() == null || ff.getAlias().isEmpty() ? "" : " as \"" + ff.getAlias() + "\""
							));
							if (!fieldsMap.containsKey(ff.getAlias())) {
								fieldsMap.put(ff.getAlias(), f);
							}
							ForeignKey foreignKey = ff.getForeignKey();
							if (!foreignKeys.containsKey(foreignKey.getPkModel().getName())) {
								foreignKeys.put(foreignKey.getPkModel().getName(), foreignKey);
							}
						}
					}
				} else {
					String alias = null;

					Pattern aliasPattern = Pattern.compile("\\bas\\b", Pattern.CASE_INSENSITIVE);
					Matcher aliasMatcher = aliasPattern.matcher(tableField);
					if (aliasMatcher.find()) {
						alias = tableField.substring(aliasMatcher.end()).trim();
						tableField = tableField.substring(0, aliasMatcher.start()).trim();
					}
					Field f = fieldModel.getField(tableField);
					if (f != null) {
						if (StringUtils.isNullOrEmpty(alias) && !StringUtils.isNullOrEmpty(f.getAlias())) {
							alias = f.getAlias();
						}
						if (!fieldsMap.containsKey(alias)) {
							result.append(String.format("\t%s.\"%s\"%s,\n",
									tableName,
									f.getName(),
									StringUtils.isNullOrEmpty(alias) ? "" : " as \"" + alias + "\""
							));
							fieldsMap.put(alias, f);
						}
					} else {
						result.append(String.format("\t%s,\n", tableField));
					}
				}
			}
		}
		// drop the trailing comma, keep the line break
		if (result.length() > 0) result.delete(result.length() - 2, result.length() - 1);
		return result.toString();
	}

	@Override
	protected String parseOrderBy(Model model, String order, Map<String, ForeignKey> foreignKeys) throws ModelNotFoundException {
		StringBuilder result = new StringBuilder();
		KeyValuePair<String, Model> pair;
		if (order != null && !order.isEmpty()) {
			String[] fields = order.split(",");
			for (String field : fields) {
				String[] strings = field.split("\\s+");
				if (strings.length >= 1 && strings.length <= 2) {
					int index = strings[0].lastIndexOf(".");
					String columnName = index > 0 ? strings[0].substring(index + 1) : strings[0];
					columnName = columnName.trim();
					Model fieldModel = null;
					String tableName = null;
					if (index > 0) {
						pair = parse(strings[0].substring(0, index), model, foreignKeys);
						if (pair != null) {
							fieldModel = pair.getValue();
							tableName = !pair.getKey().equalsIgnoreCase(fieldModel.getName()) ? pair.getKey() : fieldModel.getTableName();
						}
					} else {
						tableName = model.getTableName();
						fieldModel = model;
					}
					if (fieldModel != null) {
						Field f = fieldModel.getField(columnName);
						if (f != null) {
							result.append(String.format("\t%s.\"%s\" %s,\n",
									tableName,
									f.getName(),
									strings.length >= 2 ? !strings[1].equalsIgnoreCase("asc") ? "desc" : "asc" : "asc"
							));
						}
					}
				}
			}
			if (result.length() > 0) result.delete(result.length() - 2, result.length() - 1);
		}
		return result.toString();
	}

	@Override
	public <T> EntitySet<T> selects(Connection connection, Model model, String fields, String where, String orderBy, int offset, int count, Class<T> type) throws ModelNotFoundException,
			SQLException {
		EntitySet<T> result = null;
		if (connection != null && model != null) {
			Map<String, ForeignKey> foreignKeys = new LinkedHashMap<>();
			List<Parameter> parameters = new ArrayList<>();
			String sqlText;
			PreparedStatement statement = null;
			boolean useDistinct = false;

			Matcher matcher = Pattern.compile("\\s*distinct", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE).matcher(fields);
			if (matcher.find()) {
				fields = fields.substring(matcher.end());
				useDistinct = true;
			}
			Pattern pattern = Pattern.compile("\\s*distinct", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
			matcher = pattern.matcher(fields);
			matcher.find();

			String fieldsAndOrder = parseFields(model, fields, foreignKeys);
			String whereString = parseWhere(model, where, foreignKeys, parameters);
			String orderString = parseOrderBy(model, orderBy, foreignKeys);
			StringBuilder fromString = new StringBuilder();
			fromString.append("FROM\n");
			fromString.append("\t").append(model.getTableName()).append("\n");
			if (foreignKeys.size() > 0) {
				fromString.append(getJoinString(foreignKeys));
			}
			if (whereString.length() > 0) {
				fromString.append("WHERE\n");
				fromString.append(String.format("\t%s\n", whereString));
			}
			if (orderString.length() > 0) {
				fromString.append("ORDER BY \n");
				fromString.append(orderString);
			}

			result = new EntitySet<>(offset, count, model);

			if (offset != 0 || count != 0) {
				PrimaryKey pk = model.getPrimaryKeys().size() > 0 ? model.getPrimaryKeys().get(0) : null;
				Field pkField = pk != null && pk.getFields().size() > 0 ? pk.getFields().get(0) : null;
				sqlText = pkField != null && !useDistinct ?
						String.format("select COUNT(%s.\"%s\") %s", model.getTableName(), pkField.getName(), fromString) :
						String.format("select count(1) %s", useDistinct ? String.format("from(SELECT DISTINCT %s %s)", fieldsAndOrder, fromString) : fromString)
						;
				Long count1 = 0L;
				try {
					count1 = first(connection, sqlText, Long.class, parameters.size() > 0 ? parameters.toArray() : null);
				} catch (QueryParseException e) {
					e.printStackTrace();
				}
				if (count1 != null && count1 > 0) {
					result.setTotalCount(count1);
				}
			}
			if (result.getTotalCount() > 0 || offset == 0 && count == 0) {
				sqlText = String.format("SELECT %s\n%s\n%s", useDistinct ? " DISTINCT" : "", fieldsAndOrder, fromString);
				if (offset != 0 || count != 0) {
					// paging through ROWNUM, rows offset + 1 to offset + count
					sqlText = String.format("SELECT * FROM (\n  SELECT \n    ROWNUM as \"rownum\",\n    RESULT.*\n   FROM (%s)RESULT\n) WHERE \"rownum\" BETWEEN %d AND %d",
							sqlText, offset + 1, offset + count);
				}
				try {
					if (isDebug()) {
						Logger.trace(LogLevel.Debug, "model      : %s\nfields     : %s\nwheres     : %s\norderby    : %s\noffset     : %d\nlimit      : %d\nentityType : %s\nsqlText    : \n%s", model.getName(), fields,
								where, orderBy, offset, count, type.getName(), sqlText);
					}
					statement = connection.prepareStatement(sqlText);
				} catch (SQLException e) {
					Logger.error("PrepareStatement error:%s", e.getMessage());
				}
				if (statement != null) {
					try {
						for (int i = 0; parameters.size() > 0 && i < parameters.size(); i++) {
							setParameter(statement, i + 1, parameters.get(i));
						}
					} catch (SQLException e) {
						Logger.error("SetParameter error:%s", e.getMessage());
					}
					ResultSet resultSet = null;
					try {
						resultSet = statement.executeQuery();
						read(resultSet, result, model, type);
					} catch (SQLException e) {
						Logger.error("ExecuteQuery error:%s", e.getMessage());
					} finally {
						if (resultSet != null) {
							try {
								resultSet.close();
							} catch (SQLException e) {
								Logger.error("Close result error:%s", e.getMessage());
							}
						}
					}
					try {
						statement.close();
					} catch (SQLException e) {
						Logger.error("Close statement error:%s", e.getMessage());
					}
				}
			}
		}
		return result;
	}

	@Override
	public <T> EntitySet<T> selects(Connection connection, String sqlText, int offset, int count, Class<T> type, Object[] parameters) throws ModelNotFoundException, SQLException, QueryParseException {
		EntitySet<T> result = null;
		if (connection == null) return null;
		sqlText = parseSqlText(sqlText, null);
		result = new EntitySet<>(offset, count);
		if (offset != 0 || count != 0) {
			Long count1 = first(connection, String.format("select count(*) from(%s)", sqlText), Long.class, parameters);
			if (count1 != null && count1 > 0) {
				result.setTotalCount(count1);
			}
		}
		if (result.getTotalCount() > 0 || offset == 0 && count == 0) {
			if (offset != 0 || count != 0) {
				sqlText = String.format("SELECT * FROM (\n  SELECT \n    ROWNUM as \"rownum\",\n    RESULT.*\n   FROM (%s)RESULT\n) WHERE \"rownum\" BETWEEN %d AND %d",
						sqlText, offset + 1, offset + count);
			}
			PreparedStatement statement = null;
			try {
				if (isDebug()) {
					Logger.trace(LogLevel.Debug, "entityType \t: %s\nsqlText \t\t: \n%s", type.getName(), sqlText);
				}
				statement = connection.prepareStatement(sqlText);
			} catch (SQLException e) {
				Logger.error("PrepareStatement error:%s", e.getMessage());
			}
			if (statement != null) {
				if (parameters != null && parameters.length > 0) {
					try {
						for (int i = 0; i < parameters.length; i++) {
							setParameter(statement, i + 1, parameters[i]);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				ResultSet resultSet = null;
				try {
					resultSet = statement.executeQuery();
					read(resultSet, result, null, type);
				} catch (SQLException e) {
					Logger.error("ExecuteQuery error:%s", e.getMessage());
				} finally {
					if (resultSet != null) {
						try {
							resultSet.close();
						} catch (SQLException e) {
							Logger.error("Close result error:%s", e.getMessage());
						}
					}
				}
				try {
					statement.close();
				} catch (SQLException e) {
					Logger.error("Close statement error:%s", e.getMessage());
				}
			}
		}
		return result;
	}

	@Override
	public <T> EntitySet<T> selects(Connection connection, Query query, Class<T> type, Parameter[] parameters) {
		EntitySet<T> entitySet = null;
		if (connection == null) return null;
		entitySet = new EntitySet<>();
		PreparedStatement statement = null;
		try {
			if (query.getType() == QueryType.StoredProcedure) {
				statement = connection.prepareCall(query.getText());
			} else {
				statement = connection.prepareStatement(query.getText());
			}
		} catch (SQLException e) {
			Logger.error("PrepareStatement error:%s", e.getMessage());
		}
		if (statement != null) {
			Parameter[] parameters2 = null;
			if (parameters != null && parameters.length > 0) {
				// order the given parameters as the query declares them, matched by name
				parameters2 = new Parameter[query.getParameters().size()];
				for (int i = 0; i < query.getParameters().size(); i++) {
					Parameter p1 = query.getParameters().get(i);
					for (Parameter p2 : parameters) {
						if (p2.getName().equalsIgnoreCase(p1.getName())) {
							parameters2[i] = p2;
							break;
						}
					}
				}
				try {
					for (int i = 0; i < parameters2.length; i++) {
						if (parameters2[i] != null && parameters2[i].getDirection() == Parameter.Direction.Output && query.getType() == QueryType.StoredProcedure) {
							registerParameter((CallableStatement) statement, i, parameters2[i]);
						} else {
							setParameter(statement, i + 1, parameters2[i]);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			ResultSet resultSet = null;
			try {
				resultSet = statement.executeQuery();
				read(resultSet, entitySet, null, type);
				if (parameters2 != null) {
					for (int i = 0; i < parameters2.length; i++) {
						if (parameters2[i] != null && parameters2[i].getDirection() == Parameter.Direction.Output) {
							parameters2[i].setValue(resultSet.getObject(i));
						}
					}
				}
			} catch (SQLException e) {
				Logger.error("ExecuteQuery error:%s", e.getMessage());
			} finally {
				if (resultSet != null) {
					try {
						resultSet.close();
					} catch (SQLException e) {
						Logger.error("Close result error:%s", e.getMessage());
					}
				}
			}
			try {
				statement.close();
			} catch (SQLException e) {
				Logger.error("Close statement error:%s", e.getMessage());
			}
		}
		return entitySet;
	}

}
