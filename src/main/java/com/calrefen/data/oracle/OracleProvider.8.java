package com.calrefen.data.oracle;

import com.calrefen.Result;
import com.calrefen.data.DataType;
import com.calrefen.data.Entity;
import com.calrefen.data.Field;
import com.calrefen.data.ForeignKey;
import com.calrefen.data.Model;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.Parameter;
import com.calrefen.data.PrimaryKey;
import com.calrefen.data.Provider;
import com.calrefen.data.ProviderNotFoundException;
import com.calrefen.data.Query;
import com.calrefen.data.QueryParseException;
import com.calrefen.data.QueryParser;
import com.calrefen.data.QueryType;
import com.calrefen.data.UniqueKey;
import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.DateUtils;
import com.calrefen.utils.StringUtils;
import java.lang.reflect.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleProvider extends Provider {

	private static final Pattern PATTERN_PROCEDURE_CALL = Pattern.compile("^\\s*\\{CALL((?!\\}).|\r|\n)+\\}\\s*$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	private static final Pattern PATTERN_PROCEDURE_PARAMETER = Pattern.compile("\\(\\s*\\?\\s*(\\,\\s*\\?\\s*)*\\)\\s*$", Pattern.MULTILINE);

	// region <Delete>

	/*
	 * 删除
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> Result<Integer> delete(Connection connection, Model model, T entity, String where)
			throws ModelNotFoundException {
		Result<Integer> result = null;
		Map<String, String> values;
		Class<?> type = entity.getClass();
		if (type.equals(Map.class) || type.equals(Entity.class)) {
			values = (Map<String, String>) entity;
		} else
			values = Entity.fromObject(entity);
		result = model.validate(values, true);
		if (!result.isSuccess()) {
			Logger.debug("Validate entity failure when insert,reason:" + result.getMessage());
			return result;
		}
		// 主键判断
		String pk = null;
		Map<String, ForeignKey> joinMap = new HashMap<String, ForeignKey>();
		List<Parameter> parameters = new ArrayList<Parameter>();
		where = parseWhere(model, where, joinMap, parameters);
		StringBuilder sb = new StringBuilder();
		for (PrimaryKey primaryKey : model.getPrimaryKeys()) {
			sb.append("(");
			int i = 0;
			for (Field field : primaryKey.getFields()) {
				String v = Entity.getValue(values, field.getName(), field.getAlias());
				if (StringUtils.isNullOrEmpty(v))
					continue;
				if (field.getType() == DataType.Integer && "0".equals(v))
					continue;
				sb.append(model.getTableName() + "." + field.getName() + "=" + formatFieldValue(field, v));
				sb.append(" AND ");
				i++;
			}
			if (i > 0) {
				sb.delete(sb.length() - 5, sb.length() - 1);
				sb.append(")");
			} else
				sb.deleteCharAt(sb.length() - 1);
		}
		pk = sb.length() > 0 ? String.format("(%s)", sb.toString()) : "";
		sb = new StringBuilder();
		if (pk.length() > 0)
			sb.append(pk);
		if (pk.length() > 0 && where.length() > 0)
			sb.append(" and ");
		if (where.length() > 0)
			sb.append(String.format("(%s)", where.toString()));
		// 构建SQL语句
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(String.format("DELETE FROM %s\n", model.getTableName()));
		if (sb.length() > 0) {
			sqlBuilder.append("WHERE\n");
			if (joinMap.size() > 0) {
				sqlBuilder.append("\tEXISTS (\n");
				sqlBuilder.append("\t\tSELECT\n");
				sqlBuilder.append("\t\t\t1\n");
				sqlBuilder.append("\t\tFROM \n");
				sqlBuilder.append("\t\t\t" + model.getTableName() + "\n");
				if (joinMap.size() > 0)
					sqlBuilder.append(getJoinString(joinMap).replace("\t", "\t\t\t"));
				sqlBuilder.append("\t\tWHERE\n");
			}
			sqlBuilder.append(sb.toString());
			if (joinMap.size() > 0) {
				sqlBuilder.append("\t)");
			}
		}
		// 执行SQL语句
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(sqlBuilder.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		int count = 0;
		if (statement != null) {
			try {
				for (int i = 0; parameters.size() > 0 && i < parameters.size(); i++) {
					setParameter(statement, i + 1, parameters.get(i));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				count = statement.executeUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				statement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		result = new Result<Integer>(count > 0, null, count);
		return result;
	}

	// endregion

	// region <Exists>

	/*
	 * 是否存在
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> boolean exists(Connection connection, Model model, T entity) throws SQLException, ModelNotFoundException {
		boolean value = false;
		if (connection == null || model == null || entity == null)
			return value;

		Map<String, String> values;
		Class<?> type = entity.getClass();
		if (type.equals(Map.class) || type.equals(Entity.class) || Entity.class.isAssignableFrom(type))
			values = (Map<String, String>) entity;
		else
			values = Entity.fromObject(entity);

		// 主键判断
		StringBuilder pks = new StringBuilder();
		for (PrimaryKey key : model.getPrimaryKeys()) {
			pks.append("(");
			int i = 0;
			for (Field field : key.getFields()) {
				String v = Entity.getValue(values, field.getName(), field.getAlias());
				if (StringUtils.isNullOrEmpty(v))
					continue;
				if (field.getType() == DataType.Integer && "0".equals(v))
					continue;
				pks.append(String.format("{%s.%s} = {?%s}", model.getName(), field.getName(), formatFieldValue(field, v)));
				pks.append(" AND ");
				i++;
			}
			if (i > 0) {
				pks.delete(pks.length() - 5, pks.length() - 1);
				pks.append(")");
			} else
				pks.deleteCharAt(pks.length() - 1);
		}

		// 唯一键判断
		StringBuilder uks = new StringBuilder();
		for (UniqueKey uniqueKey : model.getUniqueKeys()) {
			uks.append("(");
			int i = 0;
			for (Field field : uniqueKey.getFields()) {
				String v = Entity.getValue(values, field.getName(), field.getAlias());
				if (StringUtils.isNullOrEmpty(v))
					continue;
				uks.append(model.getTableName() + "." + field.getName() + "=" + formatFieldValue(field, v));
				uks.append(" AND ");
				i++;
			}
			if (i > 0) {
				uks.delete(uks.length() - 5, uks.length() - 1);
				uks.append(")");
			} else
				uks.deleteCharAt(uks.length() - 1);
		}
		StringBuilder sql = new StringBuilder();
		sql.append(pks.toString());
		if (pks.length() > 0 && uks.length() > 0) {
			sql.append(" or ");
		}
		sql.append(uks.toString());

		if (sql.length() == 0)
			return value;
		long count = count(connection, model, sql.toString());
		value = count > 0;

		return value;
	}

	// endregion

	// region <Query>

	/*
	 * 数据查询
	 */
	@Override
	public <T> Result<T> query(Connection connection, Query query, Class<T> type, Parameter[] parameters)
			throws QueryParseException, SQLException, ProviderNotFoundException {
		if (query == null) {
			Logger.debug("Query can't be null.");
			return null;
		}
		Result<T> result = null;
		Class<?> t;
		if (type.isArray()) {
			t = type.getComponentType();
		} else
			t = type;
		QueryParser parser = new QueryParser(this, query.getText());
		Map<String, Object> params = null;
		if (parameters != null && parameters.length > 0) {
			params = new LinkedHashMap<String, Object>();
			for (Parameter p : parameters) {
				params.put(p.getName(), p.getValue() == null ? p.getDefaultValue() : p.getValue());
			}
		}
		String sqlText = parser.parse(params);
		if (!StringUtils.isNullOrEmpty(sqlText))
			sqlText = sqlText.trim();
		List<Parameter> queryParameters = null;
		if (parser.getParameters() != null && parser.getParameters().size() > 0)
			queryParameters = parser.getParameters();
		else
			queryParameters = query.getParameters();
		result = new Result<T>(false);
		PreparedStatement statement = null;
		try {
			if (query.getType() == QueryType.StoredProcedure) {
				// 补全存储过程的参数占位符
				if (!PATTERN_PROCEDURE_PARAMETER.matcher(sqlText).find() && queryParameters.size() > 0)
					sqlText = sqlText + String.format("(%s)", StringUtils.repeat("?", queryParameters.size(), ","));
				if (!PATTERN_PROCEDURE_CALL.matcher(sqlText).matches())
					sqlText = String.format("{CALL %s}", sqlText);
				Logger.debug(sqlText);
				statement = connection.prepareCall(sqlText);
			} else {
				Logger.debug(sqlText);
				statement = connection.prepareStatement(sqlText);
			}
		} catch (SQLException e) {
			result.setMessage(e.getMessage());
			Logger.error("PrepareStatement error:%s", e.getMessage());
		}
		if (statement != null) {
			Parameter[] parameterArray = null;
			if (parameters != null && parameters.length > 0) {
				parameterArray = new Parameter[queryParameters.size()];

				// 参数排序
				for (int i = 0; i < queryParameters.size(); i++) {
					Parameter queryParameter = queryParameters.get(i);
					for (Parameter parameter : parameters) {
						if (parameter.getName().equalsIgnoreCase(queryParameter.getName())) {
							parameterArray[i] = parameter;
							parameterArray[i].setType(queryParameter.getType());// 修正参数数据类型
							if (parameterArray[i].getEntityType() == null && queryParameter.getEntityType() != null)
								parameterArray[i].setEntityType(queryParameter.getEntityType());
							break;
						}
					}
					if (parameterArray[i] == null)
						parameterArray[i] = queryParameter;
				}
				try {
					// 参数赋值
					for (int i = 0; i < parameterArray.length; i++) {
						if (parameterArray[i] != null
								&& parameterArray[i].getDirection() == Parameter.Direction.Output
								&& query.getType() == QueryType.StoredProcedure) {
							registerParameter((CallableStatement) statement, i + 1, parameterArray[i]);
						} else {
							setParameter(statement, i + 1, parameterArray[i]);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			ResultSet rs = null;
			try {
				if (statement.execute()) {
					rs = statement.getResultSet();
					Object value = null;
					if (type.isArray()) {
						List<Object> list = new ArrayList<Object>();
						while (rs.next()) {
							Object object = null;
							if (t.equals(Entity.class) || t.equals(Map.class)) {
								object = new Entity();
								read(rs, object);
							} else {
								object = ClassUtils.createInstance(t);
								if (object != null)
									read(rs, object);
							}
							list.add(object);
						}
						value = Array.newInstance(t, list.size());
						for (int i = 0; i < list.size(); i++) {
							Array.set(value, i, list.get(i));
						}
					} else {
						if (rs.next()) {
							if (t.equals(Entity.class) || t.equals(Map.class)) {
								value = new Entity();
								read(rs, value);
							} else {
								value = read(rs, t);
							}
						}
					}
					result.setReturnValue((T) value);
				} else
					rs = null;

				if (parameterArray != null)
					for (int i = 0; i < parameterArray.length; i++) {
						if (parameterArray[i].getDirection() == Parameter.Direction.Output) {
							getParameter((CallableStatement) statement, i + 1, parameterArray[i]);
							result.put(parameterArray[i].getName(), parameterArray[i].getValue());
						}
					}
				result.setSuccess(true);
				result.setMessage("success");
			} catch (SQLException e) {
				result.setMessage(e.getMessage());
				Logger.error("ExecuteQuery error:%s", e.getMessage());
			} finally {
				if (rs != null)
					try {
						rs.close();
					} catch (SQLException e) {
						Logger.error("Close result error:%s", e.getMessage());
					}
			}
			try {
				statement.close();
			} catch (SQLException e) {
				Logger.error("Close statement error:%s", e.getMessage());
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Result<T> query(Connection connection, String text, Class<T> type, Object[] parameters)
			throws SQLException, ModelNotFoundException, QueryParseException, ProviderNotFoundException {
		Result<T> result = null;
		if (StringUtils.isNullOrEmpty(text)) {
			Logger.debug("Query text can't be null.");
			return result;
		}

		String sqlText = text;
		sqlText = parseSqlText(sqlText, null);

		Object resultValue = null;
		Class<?> t;
		if (type.isArray()) {
			t = type.getComponentType();
		} else
			t = type;

		if (Pattern.matches("^\\w+(\\.\\w+)?$", sqlText)) {
			String modelName = "";
			String queryName = "";
			int index = sqlText.indexOf(".");
			if (index > 0) {
				modelName = sqlText.substring(0, index);
				queryName = sqlText.substring(index + 1);
			} else {
				modelName = sqlText;
				queryName = "";
			}
			Query query = getQuery(modelName, queryName);
			if (query != null) {
				Parameter[] queryParameters = null;
				if (parameters != null && parameters.length > 0 && query.getParameters().size() > 0) {
					queryParameters = new Parameter[parameters.length];
					for (int i = 0; i < parameters.length && i < query.getParameters().size(); i++) {
						Parameter parameter = query.getParameters().get(i);
						parameter.setValue(parameters[i]);
						queryParameters[i] = parameter;
					}
				}
				return query(connection, query, type, queryParameters);
			}
		}
		PreparedStatement statement = null;
		String message = null;
		if (message == null)
			try {
				statement = connection.prepareStatement(sqlText);
			} catch (SQLException e) {
				e.printStackTrace();
				message = e.getMessage();
			}
		if (statement != null) {
			if (parameters != null) {
				try {
					for (int i = 0; parameters.length > 0 && i < parameters.length; i++) {
						if (parameters[i] instanceof Parameter) {
							setParameter(statement, i + 1, (Parameter) parameters[i]);
						} else
							setParameter(statement, i + 1, parameters[i]);
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
					message = e1.getMessage();
				}
			}
			ResultSet rs = null;
			try {
				if (statement.execute()) {
					rs = statement.getResultSet();
					if (type.isArray()) {
						List<Object> list = new ArrayList<Object>();
						while (rs.next()) {
							Object object = null;
							if (t.equals(Entity.class) || t.equals(Map.class)) {
								object = new Entity();
								read(rs, object);
							} else {
								object = ClassUtils.createInstance(t);
								if (object != null)
									read(rs, object);
							}
							list.add(object);
						}
						resultValue = list.toArray();
					} else {
						if (t.equals(Entity.class) || t.equals(Map.class)) {
							resultValue = new Entity();
							read(rs, resultValue);
						} else {
							resultValue = read(rs, t);
						}
					}
				} else
					rs = null;
			} catch (SQLException e) {
				e.printStackTrace();
				message = e.getMessage();
			} finally {
				if (rs != null)
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
			}
			try {
				statement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		try {
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
			message = e.getMessage();
		}
		result = new Result<T>(StringUtils.isNullOrEmpty(message), message, (T) resultValue);
		return result;
	}

	// endregion

	// region <Henelper>

	/*
	 * 根据实体类名称得到表名
	 */
	@Override
	public String getTableName(String entityName, String alias) {
		String tableName = toDatabaseName(getPrefix(), entityName);
		return !StringUtils.isNullOrEmpty(alias) ? String.format("%s %s", tableName, alias) : tableName;
	}

	/*
	 * 根据表名称得到实体名称
	 * 
	 * @see com.calrefen.data.Provider#getModelName(java.lang.String)
	 */
	@Override
	protected String getModelName(String tableName) {
		return toObjectName(getPrefix(), tableName);
	}

	/*
	 * 格式化字段名(non-Javadoc)
	 * 
	 * @see com.calrefen.data.Provider#formatFieldName(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public String formatFieldName(String tableAlias, String fieldName) {
		return tableAlias + ".\"" + fieldName + "\"";
	}

	private String toDatabaseName(String prefix, String name) {
		String value = (StringUtils.isNullOrEmpty(prefix) ? "" : prefix) + StringUtils.toUnderScoreCase(name);
		return value.toUpperCase();
	}

	private String toObjectName(String prefix, String name) {
		if (this.getPatternPrefix(prefix) != null) {
			Matcher m = this.getPatternPrefix(prefix).matcher(name);
			if (m.find()) {
				name = m.replaceFirst("");// 去除表前缀
			}
		}
		return StringUtils.toPascalCase(name);
	}

	public String getOracleTypeName(DataType type, int length) {
		if (type == DataType.Integer || type == DataType.Float || type == DataType.Enum || type == DataType.Boolean) {
			return "NUMBER";
		} else if (type == DataType.Date) {
			return "DATE";
		} else if (type == DataType.String) {
			if (length > 4000 || length < 0)
				return "CLOB";
			else
				return "VARCHAR2";
		} else if (type == DataType.Binary) {
			return "BLOB";
		} else
			return "VARCHAR2";
	}

	@Override
	public String getStringValue(Object value) {
		if (value == null)
			return "null";
		if (value instanceof String) {
			return "'" + ((String) value).replace("'", "''") + "'";
		} else if (value instanceof Date) {
			return formatDate(DateUtils.format((Date) value, "yyyy-MM-dd HH:mm:ss"));
		} else if (value instanceof Boolean || value.getClass().equals(Boolean.TYPE)) {
			return (Boolean) value ? "1" : "0";
		} else
			return value.toString();
	}

	@Override
	public String formatDate(String value) {
		if (value.equalsIgnoreCase("now()") || value.equalsIgnoreCase("sysdate")) {
			value = "SYSDATE";
		} else {
			Date date = DateUtils.valueOf(value);
			if (date != null)
				value = String.format("TO_DATE('%s','yyyy-mm-dd hh24:mi:ss')",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
		}
		return value;
	}

	// endregion
}
