package com.calrefen.data.oracle;
import com.calrefen.Result;
import com.calrefen.data.DataType;
import com.calrefen.data.Entity;
import com.calrefen.data.Field;
import com.calrefen.data.ForeignKey;
import com.calrefen.data.Model;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.Parameter;
import com.calrefen.data.Provider;
import com.calrefen.data.ProviderNotFoundException;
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
import java.util.regex.Pattern;

public class OracleProvider extends Provider {
	private static final Pattern PATTERN_NEWID = Pattern.compile("(['\"]?)(sys_guid|newid)\\(\\)\\1",Pattern.CASE_INSENSITIVE);
	private static final Pattern PATTERN_OPERATOR = Pattern.compile("^((?<!').)+[+\\-*/]((?!').)+$",Pattern.MULTILINE);
	/**
	 * 实体查询
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T select(Connection conn, Model model, String fields, String wheres, String orderBy, Class<T> entityType)
			throws ModelNotFoundException {
		if (model == null || conn == null) {
			return null;
		}
		T entity = null;
		Map<String, ForeignKey> joins = new LinkedHashMap<>();
		List<Parameter> parameters = new ArrayList<>();
		String fieldsText = parseFields(model, fields, joins);
		String wheresText = parseWhere(model, wheres, joins, parameters);
		orderBy = parseOrderBy(model,orderBy,joins);
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT\n");
		sb.append(fieldsText);
		sb.append("FROM\n");
		sb.append("\t" + model.getTableName() + "\n");
		if (joins.size() > 0) {
			sb.append(getJoinString(joins));
		}
		if (wheresText.length() > 0) {
			sb.append("WHERE\n");
			sb.append(String.format("\t%s\n", wheresText));
		}
		if (!StringUtils.isNullOrEmpty(orderBy)) {
			sb.append(String.format(" ORDER BY %s \n",orderBy));
		}
		PreparedStatement statement = null;
		try {
			statement = conn.prepareStatement(sb.toString());
			if(isDebug()) {
				Logger.trace(LogLevel.Debug,"model \t\t: %s\nfields \t\t: %s\nwheres \t\t: %s\norderBy \t\t: %s\nentityType \t: %s\nsqlText \t\t: \n%s",
						model.getName(),
						fields,
						wheres,
						orderBy,
						entityType.getName(),
						sb.toString());
			}
		} catch (SQLException e) {
			Logger.error("Get entity failure, %s", e.getMessage());
		}
		if (statement != null) {
			try {
				int i=0;
				while(parameters.size() > 0 && i < parameters.size()){
					setParameter(statement,i+1,parameters.get(i));
					i++;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				Logger.error("SetParameter error:%s",e.getMessage());
			}
			ResultSet result = null;
			try {
				result = statement.executeQuery();
				if(entityType.equals(Entity.class)) {
					entity = (T) read(result, model);
				}else{
					entity = read(result,entityType);
				}
			} catch (SQLException e) {
				Logger.error("ExecuteQuery error:%s", e.getMessage());
			}finally {
				if (result != null) {
					try {
						result.close();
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
		try {
			conn.close();
		} catch (SQLException e) {
			Logger.error("Close connection error:%s", e.getMessage());
		}
		return entity;
	}

	/**
	 * 执行查询语句
	 */
	@Override
	public <T> T select(Connection conn, String sqlText, Class<T> type, Object[] parameters)
			throws ModelNotFoundException, QueryParseException, SQLException, ProviderNotFoundException {
		try {
			T query = null;
			if (conn != null) {
				PreparedStatement prep = null;
				sqlText = parseSqlText(sqlText,null);
				try {
					if(isDebug()) {
						Logger.trace(LogLevel.Debug,"entityType \t: %s\nsqlText \t\t: \n%s", type.getName(), sqlText);
					}
					prep = conn.prepareStatement(sqlText);
				} catch (SQLException e) {
					Logger.error("PrepareStatement error:%s", e.getMessage());
				}
				if (prep != null) {
					if (parameters != null && parameters.length > 0) {
						try {
							for(int i=0;i<parameters.length;i++){
								setParameter(prep,i+1,parameters[i]);
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					ResultSet result = null;
					try {
						result = prep.executeQuery();
						if(type.equals(Entity.class)) {
							query = (T) read(result);
						}else{
							query = read(result,type);
						}
					} catch (SQLException e) {
						Logger.error("ExecuteQuery error:%s", e.getMessage());
					}finally {
						if (result != null) {
							try {
								result.close();
							} catch (SQLException e) {
								Logger.error("Close result error:%s", e.getMessage());
							}
						}
					}
					try {
						prep.close();
					} catch (SQLException e) {
						Logger.error("Close statement error:%s", e.getMessage());
					}
				}
			}
			return query;
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	@Override
	public <T> T select(Connection conn, Query query, Class<T> entityType, Parameter[] parameters) {
		try {
			if (conn == null) {
				return null;
			}
			T entity = null;
			PreparedStatement statement = null;

			try {
				if (query.getType() == QueryType.StoredProcedure) {
					statement = conn.prepareCall(query.getText());
				}else {
					statement = conn.prepareStatement(query.getText());
				}
			} catch (SQLException e) {
				Logger.error("PrepareStatement error:%s", e.getMessage());
			}
			if (statement != null) {
				Parameter[] values = null;
				if (parameters != null && parameters.length > 0) {
					values = new Parameter[query.getParameters().size()];
					for (int i=0;i<query.getParameters().size();i++) {
						Parameter parameter = (Parameter) query.getParameters().get(i);
						for (Parameter parameter1 : parameters) {
							if (parameter1.getName().equalsIgnoreCase(parameter.getName())) {
								values[i] = parameter1;
								break;
							}
						}
					}
					try {
						for (int i = 0; i < values.length; i++) {
							if (values[i] != null && values[i].getDirection() == Parameter.Direction.Output && query.getType() == QueryType.StoredProcedure) {
								registerParameter((CallableStatement) statement, i, values[i]);
							}else {
								setParameter(statement, i + 1, values[i]);
							}
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				ResultSet result = null;
				try {
					result = statement.executeQuery();
					if(entityType.equals(Entity.class)) {
						entity = (T) read(result);
					}else{
						entity = read(result,entityType);
					}
					if (values != null) {
						for(int i=0;i<values.length;i++) {
							if (values[i].getDirection() == Parameter.Direction.Output) {
								values[i].setValue(result.getObject(i));
							}
						}
					}
				} catch (SQLException e) {
					Logger.error("ExecuteQuery error:%s", e.getMessage());
				}finally {
					if (result != null) {
						try {
							result.close();
						} catch (SQLException e) {
							Logger.error("Close result error:%s", e.getMessage());
						}
					}
				}
				try {
					statement.close();
				} catch (SQLException e) {
					Logger.error("Close statement error:%s",e.getMessage());
				}
			}
			return entity;
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	@Override
	public <T> Result<T> insert(Connection conn, Model model, T data) throws ModelNotFoundException {
		if (conn == null) {
			return new Result<T>(false,"Connection can't be null");
		}
		if (model == null) {
			return new Result<T>(false,"Model can't be null!");
		}
		if (data == null) {
			return new Result<T>(false,String.format("Can't insert emtpy object to %s!",model.getName()));
		}
		Map<String,Object> entity;
		if(Map.class.isAssignableFrom(data.getClass())||data.getClass().equals(Entity.class)) {
			entity = (Map<String,Object>)data;
		}else {
			entity = Entity.fromObject(data);
		}
		PreparedStatement idStatement = null;
		if ("tree".equalsIgnoreCase(model.getType())) {
			String levelCode = getLevelCode(model,conn,entity);
			if (!StringUtils.isNullOrEmpty(levelCode)) {
				entity.put((String) model.getAttributes().get("treeLevelCode"),levelCode);
			}
		}
		Result<T> result = model.validate(entity,true);
		if (!result.isSuccess()) {
			Logger.debug("Validate entity failure when insert,reason:" + result.getMessage());
			return result;
		}
		StringBuilder fieldsBuffer = new StringBuilder();
		StringBuilder valueBuffer = new StringBuilder();
		List<Parameter> parameterList = new ArrayList<>();
		// expression selected from dual to obtain the generated id
		String sequenceName = null;
		String idValue = null;
		Field customIdField = null;
		for (Field field : model.getFields()) {
			Object value = Entity.getObject(entity, field.getName(), field.getAlias());
			if(value == null) {
				if (field.getDefaultValue() != null && !field.getDefaultValue().isEmpty()) {
					value = field.getDefaultValue();
				}
			}
			String valueString = String.valueOf(value==null?"":value);
			if(valueString.isEmpty() && !field.isAutoIncrement()){
				continue;
			}
			fieldsBuffer.append(String.format("\t\"%s\",\n",field.getName()));
			valueBuffer.append("\t");
			if (field.getType() == DataType.String && PATTERN_NEWID.matcher(valueString.trim()).find()) {
				if (sequenceName != null) {
					valueBuffer.append("sys_guid(),");
				}else {
					valueBuffer.append("'{:IDValue}',");
					sequenceName = "sys_guid()";
					customIdField = field;
				}
			}else if (valueString.trim().equalsIgnoreCase("now()")
					|| valueString.trim().equalsIgnoreCase("sysdate")) {
				valueBuffer.append("sysdate,");
			}else if (field.getType() == DataType.Integer && ((field.getPrimaryKey() != null && "0".equals(valueString) && "newid()".equalsIgnoreCase(field.getDefaultValue())) || "newid()".equalsIgnoreCase(valueString) || field.isAutoIncrement()) ) {
				String fieldSequence = getSequenceName(conn,model.getTableName(),field.getName());
				if (!StringUtils.isNullOrEmpty(fieldSequence)) {
					fieldSequence = String.format("%s.NEXTVAL", fieldSequence);
				}else if(isDebug()) {
					Logger.debug("Can't find sequence.");
				}
				if (sequenceName != null) {
					valueBuffer.append(fieldSequence + ",");
				}else {
					valueBuffer.append("'{:IDValue}',");
					sequenceName = fieldSequence;
					customIdField = field;
				}
			} else if (valueString != null
					&& ((field.getType() == DataType.Integer || field.getType() == DataType.Float) && PATTERN_OPERATOR.matcher(valueString).matches()
						|| PATTERN_ORACLE_FUNCTION.matcher(valueString).matches())){
				valueBuffer.append(String.format("%s,\n",valueString));
			}else {
				valueBuffer.append("?,");
				parameterList.add(new Parameter(field.getName(), getFieldValue(field,value), field.getType(),field.getLength()));
			}
			valueBuffer.append("\n");
		}
		String sql = String.format("INSERT INTO %s\n" +
				"(\n" +
				"%s" +
				"\n)" +
				"\nVALUES" +
				"\n(" +
				"\n%s" +
				"\n)\n",
				model.getTableName(),
				fieldsBuffer.substring(0,fieldsBuffer.length() - 2),
				valueBuffer.substring(0,valueBuffer.length() - 2));
		if (sequenceName != null) {

			try {
				String sqltext = "select " + sequenceName + " from dual";
				if(isDebug()) {
					Logger.debug("Select IdValue from sequence:\n%s",sqltext);
				}
				idStatement = conn.prepareStatement(sqltext);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ResultSet idResult = null;
			if (idStatement != null) {
				try {
					idResult = idStatement.executeQuery();
					if(idResult.next()) {
						idValue = idResult.getString(1);
						sql = sql.replace("{:IDValue}",idValue);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}finally {
					if (idResult != null) {
						try {
							idResult.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				try {
					idStatement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(isDebug() && StringUtils.isNullOrEmpty(idValue)) {
				Logger.debug("Can't get idValue");
			}
		}
		PreparedStatement prep = null;
		try {
			if(isDebug()) {
				Logger.trace(LogLevel.Debug,"model \t: %s\nentity \t: %s\nsqlText \t: \n%s",model.getName(),entity.toString(),sql);
			}
			prep = conn.prepareStatement(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		int ret = 0;
		if (prep != null) {
			int i = 0;
			try {
				while(parameterList.size() > 0 && i < parameterList.size()){
					setParameter(prep,i+1,parameterList.get(i));
					i++;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				ret = prep.executeUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				prep.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		String selectString;
		if (ret > 0 && idValue != null) {
			selectString = getSelectString(model, model.getTableName() + "." + customIdField.getName() + "=" +String.format(customIdField.getType() == DataType.Integer?"%s":"'%s'", idValue),null);
			try {
				prep = conn.prepareStatement(selectString);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (prep != null) {
				ResultSet resultSet = null;
				try {
					resultSet = prep.executeQuery();

					if(resultSet.next()) {
						if (!data.getClass().equals(Map.class)&&!data.getClass().equals(Entity.class)) {
							data = read(resultSet,data);
						}else {
							data = (T) read(resultSet, (Map<String,Object>)data);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}finally {
					if (resultSet != null) {
						try {
							resultSet.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				try {
					prep.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			if (ret <= 0 && !conn.getAutoCommit()) {
				conn.rollback();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new Result<T>(ret>0,null,data);
	}

}
