package com.calrefen.data.oracle;

import com.calrefen.data.DataType;
import com.calrefen.data.Field;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.Parameter;
import com.calrefen.data.Provider;
import com.calrefen.data.Query;
import com.calrefen.data.QueryPackage;
import com.calrefen.data.QueryParseException;
import com.calrefen.data.QueryType;
import com.calrefen.data.Unit;
import com.calrefen.javascript.Json;
import com.calrefen.log.Logger;
import com.calrefen.utils.StringUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The {@code OracleProvider} class extends the {@link Provider} for Oracle databases.
 */
public class OracleProvider extends Provider {
	private List<String> sequenceNames;
	private Map<String,String> tableNames;

	/**
	 * Get QueryPackage from database.
	 *
	 * @param connection Database connection.
	 * @param qp Query package.
	 * @return A new query package holding the queries found in the database.
	 */
	private QueryPackage getQueryPackage(Connection connection, QueryPackage qp) throws QueryParseException {
		// The copy keeps the name, update time and provider. It holds only queries that were found
		// in the database; queries that are missing are left out.
		QueryPackage qp2 = new QueryPackage(qp.getName());
		qp2.setUpdateTime(qp.getUpdateTime());
		qp2.setProvider(qp.getProvider());
		if (qp != null && qp.getQueries().size() > 0) {
			for (Map.Entry<String, Query> entry : qp.getQueries().entrySet())
			{
				Query query = getQuery(connection,
						qp.getName(), entry.getValue().getName(),
						qp.getPrefix());

				if (query != null)
					qp2.addQuery(query);
			}
		}

		return qp2;
	}

	/**
	 * Get Query from database.
	 *
	 * @param name Query name.
	 * @return The detail of query.
	 */
	private Query getQuery(Connection connection, String packageName, String name, String defaultPackageName) throws QueryParseException {

		if (StringUtils.isNullOrEmpty(name))
			return null;

		Query result = null;
		PreparedStatement ps = null;
		ResultSet reader = null;
		try {
			String queryName, queryFullName,packageName2;

			packageName2 = toDatabaseName(defaultPackageName, packageName);
			queryName = StringUtils.toUnderScoreCase(name).toUpperCase();

			// With no package, the full name is the bare query name. packageName2 is reused as
			// that name so the existence check below still has a value to look for.
			if (StringUtils.isNullOrEmpty(packageName2) || "".equalsIgnoreCase(packageName2)) {
				queryFullName = queryName;
				packageName2 = queryName;
			}
			else {
				queryFullName = packageName2 + "." + queryName;
			}

			// A package and a standalone procedure are found the same way. With no package,
			// packageName2 holds the procedure name, so this checks that the procedure itself
			// exists for the current user.
			if (first(connection, String.format("SELECT \n\tOBJECT_NAME \nFROM \n\tDBA_STORED_SETTINGS\nWHERE \n\tOBJECT_TYPE IN ('PROCEDURE','PACKAGE') \n\tAND OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER') \n\tAND OBJECT_NAME = UPPER('%s')", escapeLiteral(packageName2)), false, null) != null) {
				boolean hasPackage = !StringUtils.isNullOrEmpty(packageName) && !"".equalsIgnoreCase(packageName);
				// The PACKAGE_NAME clause depends on the package. It is "= UPPER(?)" when there is
				// a package and "IS NULL" for a standalone procedure. The number of bind markers
				// changes with it, so the bindings below must follow the same hasPackage test.
				ps = connection.prepareStatement(String.format("SELECT \n  ARGUMENT_NAME\n ,DATA_TYPE\n ,DEFAULTED\n ,DEFAULT_VALUE\n ,DATA_LENGTH\n ,DATA_PRECISION\n ,DATA_SCALE\n ,CHAR_USED\n ,IN_OUT\nFROM \n  ALL_ARGUMENTS\nWHERE  \n  OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER')\n  AND PACKAGE_NAME %s \n  AND OBJECT_NAME = UPPER(?)\nORDER BY SEQUENCE asc", hasPackage ? " = UPPER(?)" : "IS NULL"));
				// When a package is given it takes bind index 1 and the procedure name takes 2.
				// Otherwise the procedure name takes index 1.
				int index = 1;
				if (hasPackage)
					ps.setString(index++, packageName2);
				ps.setString(index, queryName);

				reader = ps.executeQuery();
				result = new Query(QueryType.StoredProcedure, name, queryFullName);
				result.setProvider(this);

				String ArgumentName, DataType;
				DataType dataType;
				Parameter parameter;
				int length, precision, scale;

				while (reader.next()) {
					ArgumentName = reader.getString("ARGUMENT_NAME");
					DataType = reader.getString("DATA_TYPE");
					length = reader.getInt("DATA_LENGTH");
					precision = reader.getInt("DATA_PRECISION");
					scale = reader.getInt("DATA_SCALE");

					// Argument rows with no name cannot become a Parameter, so they are logged and
					// skipped.
					if (StringUtils.isNullOrEmpty(ArgumentName)) {
						Logger.error("Stored procedure %s%s found null parameter。",!StringUtils.isNullOrEmpty(packageName) && !"".equalsIgnoreCase(packageName) ? packageName2 + "." : "",queryName);
						continue;
					}

					if (scale > 0 || precision > 0) {
						Logger.debug("Test");
					}
					if (StringUtils.isNullOrEmpty(DataType))
					{
						Logger.debug("Test");
					}
					dataType = getFieldType(DataType,scale);
					parameter = new Parameter(ArgumentName,null,dataType);
					if (length > 0) {
						parameter.setLength(length);
					}
					// Only IN_OUT equal to "OUT" becomes Output. Any other value, including
					// "IN/OUT", is treated as Input.
					parameter.setDirection("OUT".equalsIgnoreCase(reader.getString("IN_OUT")) ? Parameter.Direction.Output : Parameter.Direction.Input);

					result.addParameter(parameter);
				}
			}
			else {
				Logger.error("Can't find query %s.",packageName2);
				result = null;
			}
		} catch (Exception ex) {
			Logger.debug(ex.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (SQLException e) {
					Logger.debug(e.getMessage());
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					Logger.debug(e.getMessage());
				}
			}
		}

		return result;
	}

	private String getFieldSql(String tableName, Field field,
			List<String> ORACLE_SEQUENCE_TEMPLATE) throws SQLException, ModelNotFoundException {
		StringBuilder sql = new StringBuilder();
		String oracleFieldTypeName = getOracleTypeName(field.getType(), field.getLength());
		String fieldFormatName = formatFieldName(StringUtils.isNullOrEmpty(field.getAlias())?field.getName():field.getAlias());
		sql.append("\t\"" + fieldFormatName + "\" "+  oracleFieldTypeName);

		if (oracleFieldTypeName.equalsIgnoreCase("VARCHAR2")) {
			// A length of zero or less falls back to 100. Unit.Byte gives BYTE semantics; every
			// other unit gives CHAR.
			sql.append(String.format("(%d %s)",
					field.getLength() <= 0 ? 100 : field.getLength(), field.getUnit() == Unit.Byte ? "BYTE" : "CHAR"));
		} else if (oracleFieldTypeName.equalsIgnoreCase("NUMBER")) {
			int length = field.getLength();
			// Boolean fields are stored as NUMBER with length 1
			if (field.getType() == DataType.Boolean) {
				length = 1;
			}
			// A length of zero or less falls back to a precision of 10. Boolean always uses
			// precision 1, so its default is 0 or 1.
			sql.append(String.format("(%d,%d)",
					length <= 0 ? 10 : length, field.getScale()));
		}

		if (field.isAutoIncrement()) {
			// Sequence names are cut to 30 characters
			String sequenceName = String.format("%s%s_%s",
					StringUtils.isNullOrEmpty(getSequencePrefix()) ? "" : getSequencePrefix(),tableName, fieldFormatName);
			// This name must be built the same way as in getSequenceName, or a created sequence
			// will not be found later. For example, "SEQ_" + "CUSTOMER_ORDERS" + "_" +
			// "ORDER_ITEM_NUMBER" is 37 characters and is cut to its first 30.
			if (sequenceName.length() > 30)
				sequenceName = sequenceName.substring(0, 30);
			if (!isSequenceExist(sequenceName))
			{
				// This list collects follow-up statements, namely sequence creation and column
				// comments, that run apart from the column definition returned here.
				ORACLE_SEQUENCE_TEMPLATE.add(String.format(
						"CREATE SEQUENCE %s INCREMENT BY 1 MAXVALUE 9999999999999999999999999999 MINVALUE 1 CACHE 20",
						sequenceName));
			}
		}
		if (!StringUtils.isBlankString(field.getDefaultValue())) {
			String defaultValue = field.getDefaultValue().trim();

			if (field.getType()==DataType.Date &&
					defaultValue.equalsIgnoreCase("now()"))
				defaultValue = "SYSDATE";

			// Boolean defaults become 0 or 1
			if (field.getType() == DataType.Boolean) {
				// Only "false" or "0" map to 0. Any other non-blank default, such as "no", becomes
				// 1.
				if (defaultValue.equalsIgnoreCase("false") ||
					defaultValue.equalsIgnoreCase("0"))
					defaultValue = "0";
				else
					defaultValue = "1";
			}

			// For Integer, newid() drops the default entirely. For a String of 36 or more
			// characters it becomes sys_guid(). For any other type the text "newid()" is kept as a
			// literal.
			if ("newid()".equalsIgnoreCase(defaultValue)) {
				if (field.getType() == DataType.Integer)
					defaultValue = null;
				else if (field.getType() == DataType.String
						&& field.getLength() >= 36)
					defaultValue = "sys_guid()";
			}

			if (!StringUtils.isNullOrEmpty(defaultValue)) {
				sql.append(" DEFAULT ");
				// Quotes are added only for String values stored as VARCHAR2. sys_guid() stays
				// unquoted so it runs as a function call.
				sql.append(String.format(oracleFieldTypeName.equalsIgnoreCase("VARCHAR2")
						&& field.getType() == DataType.String
						&& !"sys_guid()".equalsIgnoreCase(defaultValue)
						? "'%s'" : "%s", defaultValue));
			}
		}

		// Support isNullable
		if (!field.isNullable()) {
			sql.append(" NOT NULL ");
		}

		// Store the other field metadata as a column comment
		Json json = new Json();
		json.setSerializeNulls(false);
		json.setUnicodeEncode(false);
		json.addIncludeFilter("alias").addIncludeFilter("description").addIncludeFilter("encryption!=none").addIncludeFilter("enumItems");
		if (field.isAutoIncrement())
			json.addIncludeFilter("isAutoIncrement");
		String comment = json.serialize(field);
		// Single quotes in the JSON are doubled so the comment stays one SQL string literal. A
		// comment is written only when the serialized metadata is not an empty object.
		if (!Json.isEmptyObject(comment))
			ORACLE_SEQUENCE_TEMPLATE.add(String.format("COMMENT ON COLUMN \"%s\".\"%s\" IS '%s'", tableName, fieldFormatName, StringUtils.unescape(comment.replaceAll("'","''"))));

		return sql.toString();
	}

	private List<String> getUniqueNames(Connection connection, String tableName) {
		ResultSet reader = null;
		PreparedStatement ps = null;
		List<String> result = null;
		String tempSql = "select CONSTRAINT_NAME AS NAME from USER_CONSTRAINTS where upper(table_name) = upper(?) and CONSTRAINT_TYPE='U'";
		try {
			ps = connection.prepareStatement(tempSql);
			ps.setString(1, tableName);
			reader = ps.executeQuery();
			// The result is null if the query fails, and an empty list if the table has no unique
			// constraints.
			result = new ArrayList<>();
			while (reader.next()) {
				// Names pass through getModelName, so the caller sees model names rather than raw
				// column or constraint names.
				result.add(getModelName(reader.getString("NAME")));
			}
		} catch (SQLException ex) {
			Logger.debug(ex.getMessage());
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
			if (null != ps) {
				try {
					ps.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		}

		return result;
	}

	private List<String> getUniqueFields(Connection connection, String uname) {
		ResultSet reader = null;
		PreparedStatement ps = null;
		List<String> result = null;

		String tempSql = "SELECT  \n\tCOLUMN_NAME  as NAME \nFROM \n\tUSER_CONS_COLUMNS  LEFT JOIN USER_CONSTRAINTS ON USER_CONS_COLUMNS.CONSTRAINT_NAME = USER_CONSTRAINTS.CONSTRAINT_NAME  \nWHERE \n\tUPPER(USER_CONSTRAINTS.CONSTRAINT_NAME) = UPPER(?)";
		try {
			ps = connection.prepareStatement(tempSql);
			ps.setString(1, uname);
			reader = ps.executeQuery();
			result = new ArrayList<>();
			// Constraint columns are also mapped through getModelName, which keeps them in the
			// same naming as getUniqueNames.
			while (reader.next()) { result.add(getModelName(reader.getString("NAME"))); }
		} catch (SQLException ex) {
			Logger.debug(ex.getMessage());
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
			if (null != ps) {
				try {
					ps.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Get sequence name from db
	 *
	 * @param connection Database connection.
	 * @param tableName Table name.
	 * @param fieldName Field name.
	 * @return The sequence name, or null when no sequence is found.
	 */
	private String getSequenceName(Connection connection, String tableName, String fieldName) {
		String result = null;
		ResultSet reader = null;
		PreparedStatement ps = null;
		// Sequence names are loaded once and cached. If loading fails or finds no sequences, the
		// cache stays empty and the load is tried again on the next call.
		if (null == sequenceNames || sequenceNames.size() == 0) {
			if (null==connection)
				return result;

			ps = null;
			String sql = "select SEQUENCE_NAME from USER_SEQUENCES";
			try {
				if (isDebug())
					Logger.debug("----------------------- Get sequences from database -----------------------\n" + sql);
				ps = connection.prepareStatement(sql);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}

			if (null != ps) {
				sequenceNames = new ArrayList<>();

				try {
					reader = ps.executeQuery();
					while (reader.next())
						sequenceNames.add(reader.getString("SEQUENCE_NAME"));
				} catch (SQLException ex) {
					ex.printStackTrace();
				} finally {
					if (null != reader) {
						try {
							reader.close();
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
					}
					if (null != ps) {
						try {
							ps.close();
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}

		// Matching is case-insensitive, and the cached spelling is what gets returned.
		if (null != sequenceNames && sequenceNames.size() > 0) {
			String name = String.format("%s%s_%s",
					StringUtils.isNullOrEmpty(getSequencePrefix()) ? "" : getSequencePrefix(),tableName, fieldName);

			if (isDebug())
				Logger.debug("Find sequence %s", name);

			// sequence max length is 30
			if (name.length() > 30)
				name = name.substring(0, 30);

			for (String seq : sequenceNames) {
				if (seq.equalsIgnoreCase(name)) {
					result = seq;
					break;
				}
			}

			// Check sequence from database
			if (null == result && null != connection) {
				ps = null;
				String sql = "select SEQUENCE_NAME from USER_SEQUENCES where UPPER(SEQUENCE_NAME)=UPPER(?)";
				try {
					if (isDebug())
						Logger.debug("----------------------- Get sequence %s from database -----------------------\n%s", name, sql);
					ps = connection.prepareStatement(sql);
					ps.setString(1, name);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}

				if (null != ps) {
					try {
						reader = ps.executeQuery();
						if (reader.next()) {
							result = reader.getString("SEQUENCE_NAME");
							sequenceNames.add(result);
						}
					} catch (SQLException ex) {
						ex.printStackTrace();
					} finally {
						if (null != reader) {
							try {
								reader.close();
							} catch (SQLException ex) {
								ex.printStackTrace();
							}
						}
						if (null != ps) {
							try {
								ps.close();
							} catch (SQLException ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}
		}

		return result;
	}

	public boolean isTableExist(String tableName) throws SQLException
	{
		boolean result = false;
		// A null or empty name is logged and reported as not existing.
		if (StringUtils.isNullOrEmpty(tableName))
			Logger.error(tableName);
		else if (null != tableNames && tableNames.containsKey(tableName))
			result = true;
		else
		{
			try {
				// The name is placed inside a SQL string literal, so quotes in it must be escaped
				// first.
				String sql = String.format("SELECT TABLE_NAME FROM USER_TABLES WHERE UPPER(TABLE_NAME) = UPPER('%s')",escapeLiteral(tableName));
				result = exists(sql);
			} catch (ModelNotFoundException e) {
				e.printStackTrace();
			}catch (QueryParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean isSequenceExist(String sequenceOptionName) throws SQLException
	{
		boolean result = false;
		try {
			result = exists(String.format("select SEQUENCE_NAME from USER_SEQUENCES where UPPER(SEQUENCE_NAME)=UPPER('%s')", escapeLiteral(sequenceOptionName)));
		} catch (ModelNotFoundException e) {
			e.printStackTrace();
		}catch (QueryParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isPrimaryKeyExist(String primaryOptionName) throws SQLException
	{
		boolean result = false;
		try {
			String sql = String.format("SELECT  \n\tCONSTRAINT_NAME\nFROM\n\tUSER_CONSTRAINTS\nWHERE \n  CONSTRAINT_TYPE = '%s'\n  AND upper(CONSTRAINT_NAME) = upper('%s')",
					"P",
					escapeLiteral(primaryOptionName));
			result = exists(sql);
		} catch (ModelNotFoundException e) {
			e.printStackTrace();
		}catch (QueryParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String escapeLiteral(String value) {
		// Doubling single quotes keeps the value inside one SQL string literal. For example,
		// O'Brien becomes O''Brien. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}

}
