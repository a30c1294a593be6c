package com.calrefen.data.oracle;
import com.calrefen.KeyValuePair;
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
import com.calrefen.log.LogLevel;
import com.calrefen.log.Logger;
import com.calrefen.utils.StringUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：Orail 数据库的 SQL 语言生成器.
 *
 */
public class OracleProvider extends Provider {

	private static final Pattern PATTERN_OPERATOR = Pattern.compile("^((?<!').)+[+\\-*/]((?!').)+$", 8);

	/**
	 * 更新相关的数据.
	 * 
	 * @param connection 数据连接(Connection).
	 * @param model      数据模型(Model).
	 * @param entity     要更新的数据对象.
	 * @param where      检索条件，如："#{'1',field1}=:{id} and #{'1',field2}=:{name}"，其中：#表示字典格式，里面的第一个字段表示常量值，第二个字段表示字段名称,存放在Map中，用于解析时语句替换; 
	 *                   :表示单个字段，?表示批量的值,后面接具体的字段名称，会自动加上字段名称，如：id=?要求有sql字段对应.
	 * @return 返回更新的结过(Result).
	 * @throws ModelNotFoundException 实体模型不存在时的异常，比如模型加载失败，模型不存在
	 */
	@Override
	public <T> Result<T> update(Connection connection, Model model, T entity, String where)
			throws ModelNotFoundException {
		if (connection == null) {
			return new Result<T>(false, "Connection can't be null");
		}
		if (model == null) {
			return new Result<T>(false, "Model can't be null!");
		}
		if (entity == null) {
			return new Result<T>(false, String.format("Can't update emtpy object to %s!", model.getName()));
		}

		Map<String, Object> entityMap = null;
		// 根据实体数据获取相关的数值判断.
		Class<?> onlyKey = Map.class;
		Class<?> onlyCls = entity.getClass();
		if (onlyKey.isAssignableFrom(onlyCls) || onlyCls.equals(Entity.class)) {
			entityMap = (Map<String, Object>) entity;
		} else {
			entityMap = Entity.fromObject(entity);
		}

		Map<String, ForeignKey> mapJoins = new LinkedHashMap<String, ForeignKey>();
		List<Parameter> ornParams = new ArrayList<Parameter>(); // 参数列表
		List<Field> concurrencyKeys = new ArrayList<Field>(); // 条件中使用的字段列表

		// 分析 sql 查询条件.
		StringBuffer strWhere = new StringBuffer();
		if (where != null && !where.isEmpty()) {
			String wherekey;
			Matcher matcher = REGEXP_WHERE.matcher(where);
			Field field = null;

			while (matcher.find()) {
				wherekey = matcher.group().replaceAll("(\\\\})", "}");
				wherekey = wherekey.substring(1, wherekey.length() - 1);

				if (wherekey.startsWith(":")) {
					// 这里是按 Oracle 格式化成可用的字符串.
					String sql = wherekey.substring(1);
					if (field != null) {
						if (Pattern.matches("^('|\")(.|\\s)*\\1", wherekey)) {
							sql = wherekey.substring(2, wherekey.length() - 1);
						}

						sql = formatFieldValue(field, sql);
						concurrencyKeys.add(field); // 记录条件中使用的字段.
					}
					matcher.appendReplacement(strWhere, sql);
				} else if (wherekey.startsWith("?")) {
					String sql = wherekey.substring(1);
					if (field != null) {
						if (Pattern.matches("^('|\")(.|\\s)*\\1", wherekey)) {
							sql = wherekey.substring(2, wherekey.length() - 1);
						}
						ornParams.add(new Parameter(field.getName(), getFieldValue(field, sql), field.getType(),
								field.getLength()));
						sql = "?";
						concurrencyKeys.add(field); // 记录条件中使用的字段.
					}
					matcher.appendReplacement(strWhere, sql);
				} else {
					String tempKey = wherekey, fieldKey = wherekey;

					int numPoint = fieldKey.lastIndexOf(".");
					if (numPoint > 0) {
						tempKey = fieldKey.substring(numPoint + 1);
					}

					KeyValuePair<String, Model> kvpModel = null;
					Model curModel = null;
					if (numPoint > 0) {
						kvpModel = parse(fieldKey.substring(0, numPoint), model, mapJoins);
						if (kvpModel != null) {
							curModel = kvpModel.getValue();
							if (kvpModel.getKey().equalsIgnoreCase(curModel.getName())) {
								fieldKey = curModel.getTableName();
							} else {
								fieldKey = kvpModel.getKey();
							}
						}
					} else {
						curModel = model;
						fieldKey = model.getTableName();
					}

					if (curModel != null) {
						field = curModel.getField(tempKey);
						if (field != null) {
							wherekey = fieldKey + ".\"" + field.getName() + "\"";
							concurrencyKeys.add(field); // 记录条件中使用的字段.
						}
					}

					matcher.appendReplacement(strWhere, wherekey);
				}
			}
			matcher.appendTail(strWhere);
		}

		PreparedStatement ps = null;
		// 更新树相关的数据.
		if ("tree".equalsIgnoreCase(model.getType()) && model.getPrimaryKeys().size() > 0) {
			String strParentId = (String) model.getAttributes().get("treeParentId");
			String strUniqueId = (String) model.getAttributes().get("treeId");
			String strTreeLevelCode = (String) model.getAttributes().get("treeLevelCode");

			Field fieldUnique = model.getField(strUniqueId);
			Field fieldLevelCode = model.getField(strTreeLevelCode);
			Field fieldParentId = model.getField(strParentId);

			if (fieldUnique != null && fieldParentId != null && fieldLevelCode != null) {
				boolean hasOtherKey = false;

				for (Field field : concurrencyKeys) {
					// 判断条件中是否包含节点 Id 字段.
					if (field.equals(fieldUnique)) {
						hasOtherKey = true;
						break;
					}
				}

				if (hasOtherKey) {
					String strParentValue = Entity.getValue(entityMap, fieldParentId.getName(),
							fieldParentId.getAlias());
					String strLevelCode = Entity.getValue(entityMap, fieldLevelCode.getName(),
							fieldLevelCode.getAlias());
					if (!StringUtils.isNullOrEmpty(strParentValue)) {
						// 读取原有的父级 Id.
						String strOldParentValue = null;
						StringBuilder sbtParentSQL = new StringBuilder();
						String parentSql = String.format("%s.\"%s\" as \"%s\"", model.getTableName(),
								fieldParentId.getName(), strParentId);

						String levelSql = String.format("%s.\"%s\" as \"%s\"", model.getTableName(),
								fieldLevelCode.getName(), strTreeLevelCode);
	
						sbtParentSQL.append(String.format("SELECT %s,%s FROM %s", parentSql, levelSql, model.getTableName()));
	
						sbtParentSQL.append(strWhere.toString());
						try {
							ps = connection.prepareStatement(sbtParentSQL.toString());
							// 设置参数化.
							for (int i = 0; ornParams.size() > 0 && i < ornParams.size(); i++) {
								setParameter(ps, i + 1, ornParams.get(i));
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}

						if (ps != null) {
							ResultSet rs = null;
							try {
								rs = ps.executeQuery();// 获取查询的结果.
								while (rs.next()) {
									strOldParentValue = rs.getString(strParentId);
									break;
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}

							if (rs != null) {
								try {
									rs.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}

							try {
								ps.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						// 父级发生变化时重新生成层编码.
						if (!StringUtils.isNullOrEmpty(strOldParentValue)
								&& !strOldParentValue.equalsIgnoreCase(strParentValue)) {
							strLevelCode = getLevelCode(model, connection, entityMap);
							if (!StringUtils.isNullOrEmpty(strLevelCode)) {
								// 设置层编码
								entityMap.put(strTreeLevelCode, strLevelCode);
							}
						}
					}
				}
			}
		}

		// 构建 SQL 语句
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE " + model.getTableName() + " SET \n");
		List<Parameter> mapParams = new ArrayList<Parameter>();// 参数列表
		List<String> strKeys = new ArrayList<String>(); // 主键字符串,更新结束后，需要重新更新数据
		for (Field field : model.getFields()) {
			if (entityMap.containsKey(field.getName()) || entityMap.containsKey(field.getAlias())) {
				Object value = Entity.getObject(entityMap, field.getName(), field.getAlias());
				String fieldValue = "";
				if (value == null) {
					fieldValue = "";
				} else {
					fieldValue = String.valueOf(value);
				}

				// 对于主键字段,在条件中不存在过,加到 where 中
				if (field.getPrimaryKey() != null && value != null && !concurrencyKeys.contains(field)) {
					strKeys.add(model.getTableName() + ".\"" + field.getName() + "\"=?");

					concurrencyKeys.add(field); // 记录条件中使用的字段.
					ornParams.add(new Parameter(field.getName(), getFieldValue(field, value), field.getType(),
							field.getLength()));
				} else if (field.getUniqueKey() == null) {
					// 唯一键不进行更新.
					sql.append("\t" + model.getTableName() + ".\"" + field.getName() + "\"=");
					// 直接设置 SQL语句到数据库比较方便一点.
					if (value != null && value.getClass().equals(String.class) && (((String) value).trim()
							.equalsIgnoreCase("sys_guid()") || ((String) value).trim().equalsIgnoreCase("newid()"))) {
						sql.append("sys_guid(),\n");
					} else if (value != null && value.getClass().equals(String.class) && (((String) value).trim()
							.equalsIgnoreCase("now()") || ((String) value).trim().equalsIgnoreCase("sysdate"))) {
						sql.append("sysdate,\n");
					} else if (fieldValue != null && 
							(((field.getType() == DataType.Integer || field.getType() == DataType.Float)
									&& PATTERN_OPERATOR.matcher(fieldValue).matches())
									|| PATTERN_ORACLE_FUNCTION.matcher(fieldValue).find())) {
						String tempKey, fieldKey, replaceKey;
						Matcher matcher = REGEXP_WHERE.matcher(fieldValue);
						StringBuffer strOperator = new StringBuffer();
						while (matcher.find()) {
							tempKey = matcher.group().replaceAll("(\\\\})", "}");
							tempKey = tempKey.substring(1, tempKey.length() - 1);
							fieldKey = tempKey;
							replaceKey = tempKey;

							int numPoint = fieldKey.lastIndexOf(".");
							if (numPoint > 0) {
								tempKey = fieldKey.substring(numPoint + 1);
							}

							KeyValuePair<String, Model> kvpModel = null;
							Model curModel = null;
							if (numPoint > 0) {
								kvpModel = parse(fieldKey.substring(0, numPoint), model, mapJoins);
								if (kvpModel != null) {
									curModel = kvpModel.getValue();
									if (kvpModel.getKey().equalsIgnoreCase(curModel.getName())) {
										fieldKey = curModel.getTableName();
									} else {
										fieldKey = kvpModel.getKey();
									}
								}
							} else {
								curModel = model;
								fieldKey = model.getTableName();
							}

							if (curModel != null) {
								Field fieldSub = curModel.getField(tempKey);
								if (fieldSub != null) {
									replaceKey = fieldKey + ".\"" + fieldSub.getName() + "\"";
								}
							}

							matcher.appendReplacement(strOperator, replaceKey);
						}
						matcher.appendTail(strOperator);
						// 对数字计算类进行赋值处理.
						sql.append(String.format("%s,\n", strOperator));
					} else {
						// 其他参数化.
						sql.append("?,\n");
						mapParams.add(new Parameter(field.getName(), getFieldValue(field, value), field.getType(),
								field.getLength()));
					}
				}

			}
		}

		// 删除最后的逗号
		sql.deleteCharAt(sql.length() - 2);

		sql.append("\n");
		// 存在条件或主键时生成 WHERE 语句
		if (strWhere.length() > 0 || strKeys.size() > 0) {

			sql.append("WHERE\n");

			String spaceTab = "\t";
			if (mapJoins.size() > 0) {
				spaceTab = "\t\t\t";
				// 有连接时使用 EXISTS 子查询
				sql.append("\tEXISTS (\n");
				sql.append("\t\tSELECT\n");
				sql.append("\t\t\t1\n");
				sql.append("\t\tFROM \n");
				sql.append("\t\t\t" + model.getTableName() + "\n");
				if (mapJoins.size() > 0) {
					sql.append(getJoinString(mapJoins).replace("\t", "\t\t\t"));
				}
				sql.append("\t\tWHERE\n");
			}

			// 追加主键条件
			if (strKeys.size() > 0) {
				// 追加逻辑关系.
				if (strWhere.length() > 0) {
					strWhere.insert(0, "(");
					strWhere.append(")\n " + spaceTab + " and ");
				}
				strWhere.append(StringUtils.join(strKeys.toArray(), "\n" + spaceTab + "and "));
			}
			sql.append(strWhere.toString());
			if (mapJoins.size() > 0) {
				sql.append("\t)");
			}
		}

		try {
			if (isDebug()) {
				Logger.trace(LogLevel.Debug, "model \t: %s\nentity \t: %s\nsqlText \t: \n%s", model.getName(),
						entityMap.toString(), sql);
			}
			ps = connection.prepareStatement(sql.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		Result<T> result = new Result<T>(false);
		if (ps != null) {
			// 设置参数化.
			try {
				// 传值,避免 sql 注入的问题.
				for (int i = 0; mapParams.size() > 0 && i < mapParams.size(); i++) {
					setParameter(ps, i + 1, mapParams.get(i));
				}

				int index = 1 + mapParams.size();
				for (int i = 0; ornParams.size() > 0 && i < ornParams.size(); i++) {
					setParameter(ps, i + index, ornParams.get(i));
				}

				// 更新数据
				int nCount = ps.executeUpdate();
				if (nCount > 0) {
					result.setSuccess(true);
				} else {
					result.setMessage("No data updated");
				}
			} catch (SQLException e) {
				e.printStackTrace();
				result.setMessage(e.getMessage());
			}
			try {
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (result.isSuccess()) {
			// 重新根据条件读取值
			try {
				ps = connection.prepareStatement(getSelectString(model, strWhere.toString(), mapJoins));
			} catch (SQLException e) {
				e.printStackTrace();
			}

			if (ps != null) {

				ResultSet rs = null;
				try {
					// 传值,避免 sql 注入的问题.
					for (int i = 0; ornParams.size() > 0 && i < ornParams.size(); i++) {
						setParameter(ps, i + 1, ornParams.get(i));
					}

					// 开始读取更新后的数据.
					rs = ps.executeQuery();
					if (!onlyCls.equals(Map.class) && !onlyCls.equals(Entity.class)) {
						result.setReturnValue((T) read(rs, onlyCls));
					} else {
						result.setReturnValue((T) read(rs, model));
					}
				} catch (SQLException e) {
					e.printStackTrace();
					// 错误信息返回.
					result.setMessage(e.getMessage());
				} finally {
					if (rs != null) {
						try {
							rs.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}

				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		// 失败时回滚.
		if (!result.isSuccess()) {
			try {
				if (!connection.getAutoCommit()) {
					connection.rollback(); // 出现了例外进行回滚.
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// 如果是自动处理事务，这里需要提交
		try {
			if (connection.getAutoCommit()) {
				connection.commit();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取数据的数量.
	 * 
	 * @param connection  数据连接(Connection).
	 * @param model       数据模型(Model).
	 * @param where       检索条件
	 *                    ，如："id=3"，检索单个对象;"name='abc'"，检索列表对象,对象名称或别名不能与Sql中命令或字段重名；检索条件用单引号括起来，否则无法解析
	 *                    ,如果数据为字符串类型,一定要用单引号括着 ; 其中：#为'1'=1的简写格式; 
	 *                    :表示单个字段，?表示批量的值,后面接具体的字段名称，会自动加上字段名称，如：id=?要求有sql字段对应，并不代表查询的字段.
	 *                    :后面的字符需要注意，如果要表示成字符串的用单引号或双引号表示如 :'0234243' 或 :"0234243"
	 * @return 返回数据的数量(long)
	 * @throws SQLException 执行查询时的异常
	 * @throws ModelNotFoundException 实体模型不存在时的异常
	 */
	@Override
	public long count(Connection connection, Model model, String where) throws SQLException, ModelNotFoundException {

		long total = 0;// 记录数
		List<Parameter> list = new ArrayList<>();// 参数列表
		Map<String, ForeignKey> mapJoins = new LinkedHashMap<String, ForeignKey>();
		String strWheres = parseWhere(model, where, mapJoins, list);

		PreparedStatement ps = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT\n");

		// 取第一个主键
		PrimaryKey primaryKey = null;
		if (model.getPrimaryKeys().size() > 0) {
			primaryKey = (PrimaryKey) model.getPrimaryKeys().get(0);
		}

		Field keyfield = null;
		if (primaryKey != null && primaryKey.getFields().size() > 0) {
			keyfield = (Field) primaryKey.getFields().get(0);
		}

		if (keyfield != null) {
			// 用第一个主键字段计数
			sql.append(String.format("\tCOUNT(%s.\"%s\")\n", model.getTableName(), keyfield.getName()));
		} else {
			sql.append("\tCOUNT(1)\n");
		}

		// 构建 from 语句
		sql.append("FROM\n");
		sql.append("\t" + model.getTableName() + "\n");
		if (mapJoins.size() > 0) {
			sql.append(getJoinString(mapJoins));
		}

		if (strWheres.length() > 0) {
			sql.append("WHERE\n");
			sql.append(String.format("\t%s\n", strWheres.toString()));
		}

		try {
			if (isDebug()) {
				Logger.trace(LogLevel.Debug, "model \t: %s\nwheres \t: %s\nsqlText \t: \n%s", model.getName(), where,
						sql);
			}
			ps = connection.prepareStatement(sql.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (ps != null) {

			ResultSet rs = null;
			try {
				// 传值,避免 sql 注入的问题.
				for (int i = 0; list.size() > 0 && i < list.size(); i++) {
					setParameter(ps, i + 1, list.get(i));
				}
				rs = ps.executeQuery();
				// 获取数量
				while (rs.next()) {
					total = rs.getLong(1);// 记录数.
					break;
				}
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return total;
	}

	/**
	 * 删除数据的.
	 * 
	 * @param connection 数据连接(Connection).
	 * @param model      数据模型(Model).
	 * @param where      条件语句(String),语句通过占位符与列表对应
	 * @return 删除结果(Result),返回值为删除数量.
	 * @throws ModelNotFoundException 实体模型不存在时的异常，比如模型加载失败，模型不存在
	 */
	@Override
	public Result<Integer> delete(Connection connection, Model model, String where) throws ModelNotFoundException {
		int nCount = 0;
		Map<String, ForeignKey> mapJoins = new HashMap<String, ForeignKey>();
		List<Parameter> list = new ArrayList<>();// 参数列表
		// 解析条件部分.
		String strWheres = parseWhere(model, where, mapJoins, list);

		PreparedStatement ps = null;
		// 构建 SQL 语句
		StringBuilder sql = new StringBuilder();
		sql.append(String.format("DELETE FROM %s\n", model.getTableName()));
		if (strWheres.length() > 0) {
			sql.append("WHERE\n");

			if (mapJoins.size() > 0) {
				// 有连接时使用 EXISTS 子查询
				sql.append("\tEXISTS (\n");
				sql.append("\t\tSELECT\n");
				sql.append("\t\t\t1\n");
				sql.append("\t\tFROM \n");
				sql.append("\t\t\t" + model.getTableName() + "\n");
				if (mapJoins.size() > 0) {
					sql.append(getJoinString(mapJoins).replace("\t", "\t\t\t"));
				}
				sql.append("\t\tWHERE\n");
			}

			sql.append(strWheres);

			if (mapJoins.size() > 0) {
				sql.append("\t)");
			}
		}
		
		try {
			ps = connection.prepareStatement(sql.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (ps != null) {
			// 设置参数化.
			try {
				// 传值,避免 sql 注入的问题.
				for (int i = 0; list.size() > 0 && i < list.size(); i++) {
					setParameter(ps, i + 1, list.get(i));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			try {
				// 执行删除 SQL
				nCount = ps.executeUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			try {
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return new Result<Integer>(nCount > 0, null, nCount);
	}
}
