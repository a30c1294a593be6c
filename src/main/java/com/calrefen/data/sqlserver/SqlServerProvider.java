/*
 * SQL Server implementation of Provider. It gets connections from a lazily built c3p0 pool or a
 * JNDI data source, chosen by the "type" connection string. It reads tables into Model objects
 * through JDBC metadata, caching them in getModels(), and creates tables or adds columns from
 * models. Model-based insert, update, delete, count and select calls become T-SQL. The inherited
 * parseFields, parseWhere and parseOrderBy fill a shared foreign-key map used for joins and a
 * Parameter list bound in order by setParameter. Paged reads run a count(*) query first and then
 * offset/fetch. Methods given a connection do not close it; getModelNames, saveModel and
 * prepareModels open their own and close it.
 */
package com.calrefen.data.sqlserver;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.calrefen.Document;
import com.calrefen.DocumentType;
import com.calrefen.Result;
import com.calrefen.KeyValuePair;
import com.calrefen.data.DataType;
import com.calrefen.data.Field;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.PrimaryKey;
import com.calrefen.data.ProviderNotFoundException;
import com.calrefen.data.QueryParseException;
import com.calrefen.data.QueryParser;
import com.calrefen.data.UniqueKey;
import com.calrefen.log.Logger;
import com.calrefen.utils.DateUtils;
import com.calrefen.data.Entity;
import com.calrefen.data.EntitySet;
import com.calrefen.data.ForeignKey;
import com.calrefen.data.Model;
import com.calrefen.data.Parameter;
import com.calrefen.data.Provider;
import com.calrefen.data.Query;
import com.calrefen.data.QueryPackage;
import com.calrefen.data.QueryType;
import com.calrefen.data.Where;
import com.calrefen.utils.StringUtils;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * SQL Server 数据提供者，支持 jdbc（c3p0 连接池）与 jndi 两种连接方式。
 */
public class SqlServerProvider extends Provider {

	/**
	 * Built on the first jdbc getConnection call and reused; the later fields cache the database
	 * name and the JNDI context and data source.
	 */
	private ComboPooledDataSource comboPooledDataSource;
	private String databaseName;
	private DataSource dataSource = null;
	private Context context = null;
	
	@Override
	public Connection getConnection() {
		Connection conn = null;
		String type = getConnectionString("type");
		if(type.equalsIgnoreCase("jdbc")) {
			if(comboPooledDataSource == null) {
				comboPooledDataSource = new ComboPooledDataSource();
				try {
					comboPooledDataSource.setDriverClass("com.microsoft.sqlserver.jdbc.SQLServerDriver");
					comboPooledDataSource.setJdbcUrl(getConnectionString("url") + (StringUtils.isNullOrEmpty(getDatabaseName()) ? "" : (";databaseName="+getDatabaseName())));
					comboPooledDataSource.setUser(getConnectionString("username"));
					comboPooledDataSource.setPassword(getConnectionString("password"));
				} catch (PropertyVetoException e) {
					e.printStackTrace(); 
				}
			}
			try {
				conn = comboPooledDataSource.getConnection();
			} catch (SQLException e) {
				e.printStackTrace();
				conn = null;
			}
		}else if(type.equalsIgnoreCase("jndi")) {
	    	// The environment is rebuilt on every call but is used only until a context exists.
	    	// Later changes to factory or url are ignored after that.
	    	Hashtable<String,String> env = new Hashtable<String,String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY,  getConnectionString("factory") );
			env.put(Context.PROVIDER_URL, getConnectionString("url") );
			if(context == null) {
				try {
					context = new InitialContext(env);
				} catch (NamingException e) {
					e.printStackTrace();
	            }
			}
			// A failed lookup leaves dataSource null, so the next call tries the lookup again.
			if(context != null && dataSource == null) {
				try {
					dataSource = (DataSource) context.lookup(getConnectionString("name"));
				} catch (NamingException e) {
					e.printStackTrace();
				}
			}
			
			if(dataSource != null) {
				try {
					conn = dataSource.getConnection();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}else {
			conn = null;
		}
		return conn;
	}

	public String getDatabaseName() {
		// An empty name is read from the connection strings again on each call.
		if(StringUtils.isNullOrEmpty(databaseName)) {
			databaseName = getConnectionString("databaseName");
		}
		return databaseName;
	}

	@Override
	public List<String> getModelNames() {
		List<String> modelNames = null;
		Connection conn = getConnection();
		if(conn != null) {
			PreparedStatement ps;
			try {
				ps = conn.prepareStatement("select name from sys.objects where type='U'");
			} catch (SQLException e) {
				e.printStackTrace();
				ps = null;
			}
			if(ps != null) {
				modelNames = new ArrayList<String>();
				ResultSet rs = null;
				try {
					rs = ps.executeQuery();
					while(rs.next()){
						modelNames.add(rs.getString(1));
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}finally{
					if(rs != null)
						try {
							rs.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					try {
						ps.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					try {
						conn.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return modelNames;
	}

	/**
	 * Reads the table through the JDBC metadata: its columns (with identity and default), primary
	 * key and imported foreign keys; the model is kept once read.
	 */
	@Override
	public Model getModel(Connection conn, String modelName) {
		// A cached model is returned without touching the connection. Otherwise the stored table
		// name is found case-insensitively, and a missing table gives null.
		if(getModels().containsKey(modelName)) return getModels().get(modelName);
		Model model = null;
		try {
			DatabaseMetaData meta = conn.getMetaData();
			String table = getRealTableName(conn, getTableName(modelName, null));
			if(table == null) return null;
			model = new Model(getModelName(table));
			model.setProvider(this);
			model.setTableName(table);
			ResultSet rs = meta.getColumns(conn.getCatalog(), null, table, null);
			while(rs.next()) {
				Field field = new Field(rs.getString("COLUMN_NAME"), getFieldType(rs.getInt("DATA_TYPE")), model);
				field.setLength(rs.getInt("COLUMN_SIZE"));
				field.setScale(rs.getInt("DECIMAL_DIGITS"));
				field.setNullable("YES".equalsIgnoreCase(rs.getString("IS_NULLABLE")));
				field.setAutoIncrement("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT")));
				field.setDescription(rs.getString("REMARKS"));
				String value = rs.getString("COLUMN_DEF");
				// Identity columns get no default, and the text "null" is ignored. SQL Server
				// wraps defaults in parentheses, so leading "(" and trailing ")" runs are
				// stripped: "((0))" becomes "0".
				if(!field.isAutoIncrement() && !StringUtils.isNullOrEmpty(value) && !"null".equalsIgnoreCase(value))
					field.setDefaultValue(value.replaceAll("^\\(+|\\)+$", ""));
				model.addField(field);
			}
			rs.close();
			rs = meta.getPrimaryKeys(conn.getCatalog(), null, table);
			while(rs.next()) model.addPrimaryKey(rs.getString("PK_NAME"), rs.getString("COLUMN_NAME"));
			rs.close();
			rs = meta.getImportedKeys(conn.getCatalog(), null, table);
			// Imported keys are stored with model names for both tables and the JDBC update and
			// delete rule codes.
			while(rs.next())
				model.addForeignKey(rs.getString("FK_NAME"), rs.getString("PK_NAME"), getModelName(rs.getString("PKTABLE_NAME")), rs.getString("PKCOLUMN_NAME"),
						getModelName(rs.getString("FKTABLE_NAME")), rs.getString("FKCOLUMN_NAME"), rs.getShort("UPDATE_RULE"), rs.getShort("DELETE_RULE"));
			rs.close();
		} catch (SQLException e) {
			// On failure nothing is cached, so the next call reads the metadata again.
			Logger.error("Get model %s failure, %s", modelName, e.getMessage());
			return null;
		}
		getModels().put(model.getName(), model);
		return model;
	}

	/**
	 * The table's name as stored, found without regard to case; null when there is no such table.
	 */
	private String getRealTableName(Connection conn, String table) throws SQLException {
		// Scans every table of the catalog and skips the INFORMATION_SCHEMA and sys schemas. The
		// loop stops at the first match, so with one name in two schemas the first listed wins.
		ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), null, "%", null);
		String name = null;
		while(name == null && rs.next()) {
			if(table.equalsIgnoreCase(rs.getString("TABLE_NAME")) && !"INFORMATION_SCHEMA".equalsIgnoreCase(rs.getString("TABLE_SCHEM")) && !"sys".equalsIgnoreCase(rs.getString("TABLE_SCHEM")))
				name = rs.getString("TABLE_NAME");
		}
		rs.close();
		return name;
	}

	private DataType getFieldType(int type) {
		// BIT and BOOLEAN are read as Integer, even though getFieldSql writes Boolean fields as
		// bit. Types not listed, such as character and text types, become String.
		switch(type) {
			case Types.BIT: case Types.BOOLEAN: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: return DataType.Integer;
			case Types.DECIMAL: case Types.NUMERIC: case Types.FLOAT: case Types.REAL: case Types.DOUBLE: return DataType.Float;
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return DataType.Date;
			case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return DataType.Binary;
			default: return DataType.String;
		}
	}

	/**
	 * Creates the table (identity, primary key, unique keys and foreign keys, whose models are saved
	 * first) or adds the columns it lacks, then reads the model back.
	 */
	@Override
	public Result<?> saveModel(Model model) throws SQLException, ModelNotFoundException {
		Connection conn = getConnection();
		// Without a connection the model is not saved, and the failure result says so.
		if(conn == null) return new Result<Object>(false, "Get database connection failure!");
		String table = getTableName(model.getName(), null);
		List<String> sqls = new ArrayList<String>();
		try {
			String realTable = getRealTableName(conn, table);
			if(realTable == null) {
				List<String> items = new ArrayList<String>();
				List<Field> keys = new ArrayList<Field>();
				for(Field field : model.getFields()) {
					items.add(getFieldSql(field));
					// Identity fields form the default primary key.
					if(field.isAutoIncrement()) keys.add(field);
				}
				// Declared primary keys replace that list, and with several the last one's fields
				// win. For example, keys [id] give primary key ("id").
				for(PrimaryKey pk : model.getPrimaryKeys()) keys = pk.getFields();
				if(keys.size() > 0) items.add("primary key (" + getNames(keys) + ")");
				for(UniqueKey uk : model.getUniqueKeys())
					items.add(String.format("constraint \"%s\" unique (%s)", uk.getName(), getNames(uk.getFields())));
				for(ForeignKey fk : model.getForeignKeys().values()) {
					Model pkModel = fk.getPkModel();
					// Foreign keys with no target model, pointing at the model itself, or lacking
					// either field are left out.
					if(pkModel == null || pkModel == model || fk.getFkField() == null || fk.getPkField() == null) continue;
					// The referenced table is created first so the constraint can be declared; the
					// result of that nested save is not checked.
					if(getRealTableName(conn, getTableName(pkModel.getName(), null)) == null) saveModel(pkModel);
					// An unnamed foreign key is named fk_<model>_<target model>, both in
					// underscore case and lower-cased.
					items.add(String.format("constraint \"%s\" foreign key (\"%s\") references \"%s\" (\"%s\")",
							StringUtils.isNullOrEmpty(fk.getFkName()) ? String.format("fk_%s_%s", StringUtils.toUnderScoreCase(model.getName()), StringUtils.toUnderScoreCase(pkModel.getName())).toLowerCase() : fk.getFkName(),
							fk.getFkField().getName(), getTableName(pkModel.getName(), null), fk.getPkField().getName()));
				}
				sqls.add(String.format("create table \"%s\" (\n\t%s\n)", table, StringUtils.join(items.toArray(), ",\n\t")));
			} else {
				// For an existing table, only columns the stored model lacks are added. Existing
				// columns, keys and constraints are not altered.
				Model old = getModel(conn, model.getName());
				for(Field field : model.getFields())
					if(old.getField(field.getName()) == null) sqls.add(String.format("alter table \"%s\" add %s", realTable, getFieldSql(field)));
			}
			Statement statement = conn.createStatement();
			for(String sql : sqls) {
				Logger.debug("Save model %s: %s", model.getName(), sql);
				// Statements run one at a time; the first SQLException ends the loop and is
				// returned as a failure.
				statement.executeUpdate(sql);
			}
			statement.close();
		} catch (SQLException e) {
			Logger.error("Save model %s failure, %s", model.getName(), e.getMessage());
			return new Result<Object>(false, e.getMessage());
		} finally {
			conn.close();
		}
		// Dropping the cached model makes getModel read the table structure that was just written,
		// and that model goes into the result.
		getModels().remove(model.getName());
		Model saved = getModel(model.getName());
		return new Result<Object>(saved != null, saved != null ? "success" : "Can't read model " + model.getName(), saved);
	}

	private static String getNames(List<Field> fields) {
		List<String> names = new ArrayList<String>();
		// Each name is double-quoted, and the names are joined with commas.
		for(Field field : fields) names.add("\"" + field.getName() + "\"");
		return StringUtils.join(names.toArray(), ",");
	}

	/**
	 * Column definition: int/bigint/tinyint (identity), bit, decimal, datetime, varbinary or
	 * nvarchar; a default that is not a number or a function call is quoted.
	 */
	private String getFieldSql(Field field) {
		String type;
		int length = field.getLength();
		switch(field.getType()) {
			// Integer length decides the type: 1 to 3 give tinyint, 11 or more give bigint, and 0
			// or 4 to 10 give int. For example, 2 gives tinyint and 12 gives bigint.
			case Integer: type = length > 10 ? "bigint" : (length > 0 && length <= 3 ? "tinyint" : "int"); break;
			case Boolean: type = "bit"; break;
			case Float:
				// Precision defaults to 18, is capped at 38, and scale never exceeds it: length 50
				// with scale 4 gives decimal(38,4).
				length = length > 0 ? Math.min(length, 38) : 18;
				type = String.format("decimal(%d,%d)", length, Math.min(field.getScale(), length));
				break;
			case Date: type = "datetime"; break;
			case Binary: type = "varbinary(max)"; break;
			// Lengths from 1 to 4000 give nvarchar(n); 0, negatives and anything longer give
			// nvarchar(max).
			default: type = length > 0 && length <= 4000 ? String.format("nvarchar(%d)", length) : "nvarchar(max)";
		}
		StringBuilder builder = new StringBuilder(String.format("\"%s\" %s", field.getName(), type));
		if(field.isAutoIncrement()) builder.append(" identity(1,1)");
		if(!field.isNullable()) builder.append(" not null");
		String value = field.getDefaultValue();
		if(!field.isAutoIncrement() && !StringUtils.isNullOrEmpty(value)) {
			// now() and current_timestamp() become getdate().
			value = value.trim().replaceAll("(?i)^(now|current_timestamp)\\(\\)$", "getdate()");
			// Numbers such as "-1.5" and bare calls such as "newid()" are written as they are. Any
			// other default goes through formatString.
			builder.append(" default ").append(Pattern.matches("^-?\\d+(\\.\\d+)?$|^\\w+\\(\\)$", value) ? value : formatString(value));
		}
		return builder.toString();
	}

	@Override
	public EntitySet<Entity> selects(String modelName, String fields, String filter, String range, int topCount,
			int pageSize) throws SQLException, ModelNotFoundException {
		return super.selects(modelName, fields, filter, range, topCount, pageSize);
	}

	@Override
	public Entity select(String modelName, String fields, String filter, String range) throws SQLException, ModelNotFoundException {
		return super.select(modelName, fields, filter, range);
	}

	/**
	 * Inserts a Map/Entity as it is and any other object through its fields, leaving out identity
	 * columns; the row is read back (by the generated key or the primary key) as the object's type.
	 */
	@Override
	public <T> Result<T> insert(Connection conn, Model model, T entity) throws ModelNotFoundException {
		// A Map is used as given, while any other object is converted with Entity.fromObject. A
		// failed model.validate returns before any SQL runs.
		Map<String, ?> data = toMap(entity);
		Result<T> result = model.validate(data, true);
		if(!result.isSuccess()) return result;
		List<String> names = new ArrayList<String>(), marks = new ArrayList<String>();
		List<Parameter> params = new ArrayList<Parameter>();
		Field identity = null;
		for(Field field : model.getFields()) {
			String value = Entity.getValue(data, field.getName(), field.getAlias());
			// Identity columns are never inserted; the field is remembered so its generated key
			// can be read, and with several the last one is kept.
			if(field.isAutoIncrement()) {
				identity = field;
				continue;
			}
			// Empty values are left out so the column default applies.
			if(StringUtils.isNullOrEmpty(value)) continue;
			names.add("\"" + field.getName() + "\"");
			// Time keywords become getdate() and GUID keywords newid(); other values are bound as
			// converted by getFieldValue. For example, {createTime:"now()", name:"a"} gives
			// ("createTime","name") values (getdate(),?).
			if(value.trim().matches("(?i)now\\(\\)|sysdate|current_timestamp(\\(\\))?|getdate\\(\\)")) {
				marks.add("getdate()");
			} else if(value.trim().matches("(?i)newid\\(\\)|uuid\\(\\)|sys_guid\\(\\)")) {
				marks.add("newid()");
			} else {
				marks.add("?");
				params.add(new Parameter(field.getName(), getFieldValue(field, value), field.getType(), field.getLength()));
			}
		}
		String sql = String.format("insert into %s (%s) values (%s)", model.getTableName(), StringUtils.join(names.toArray(), ","), StringUtils.join(marks.toArray(), ","));
		Logger.debug(sql);
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			for(int i = 0; i < params.size(); i++) setParameter(pstmt, i + 1, params.get(i));
			int count = pstmt.executeUpdate();
			Map<String, Object> keys = new CaseInsensitiveMap<String, Object>();
			ResultSet rs = pstmt.getGeneratedKeys();
			// Only the first generated key is taken, stored under the identity field's name.
			if(identity != null && rs.next()) keys.put(identity.getName(), rs.getObject(1));
			rs.close();
			pstmt.close();
			// Primary key values from the data fill the keys not generated, so the new row can be
			// read back.
			for(PrimaryKey pk : model.getPrimaryKeys())
				for(Field field : pk.getFields())
					if(!keys.containsKey(field.getName())) keys.put(field.getName(), Entity.getValue(data, field.getName(), field.getAlias()));
			// The stored row, defaults included, is read back as an Entity; toResult then converts
			// it to the inserted object's type.
			Entity row = keys.size() > 0 ? select(conn, model, "*", getKeyWhere(keys), null, Entity.class) : null;
			return toResult(new Result<Object>(count > 0, null, row), entity);
		} catch (SQLException e) {
			Logger.error("Insert %s failure, %s", model.getName(), e.getMessage());
			return new Result<T>(false, e.getMessage());
		}
	}

	/**
	 * A where matching the given field values, as {field}={?value} conditions.
	 */
	private static String getKeyWhere(Map<String, ?> keys) {
		List<String> conditions = new ArrayList<String>();
		for(Map.Entry<String, ?> entry : keys.entrySet())
			if(entry.getValue() != null) conditions.add(String.format("{%s}={?%s}", entry.getKey(), entry.getValue()));
		return conditions.size() > 0 ? StringUtils.join(conditions.toArray(), " and ") : "";
	}

	@Override
	public Result<Integer> delete(Connection conn, Model model, String filter) throws ModelNotFoundException {
		List<Parameter> params = new ArrayList<Parameter>();
		// An empty filter produces a delete with no where clause, so every row of the table is
		// deleted.
		String where = parseWhere(model, filter, new HashMap<String, ForeignKey>(), params);
		Integer count = executeUpdate(conn, String.format("delete from %s%s", model.getTableName(), where.length() > 0 ? " where " + where : ""), params);
		// A failed statement gives count null, which is reported as unsuccessful with 0 rows.
		return new Result<Integer>(count != null && count > 0, null, count == null ? 0 : count);
	}

	/**
	 * Returns null on SQLException so callers can tell an error from 0 affected rows.
	 */
	private Integer executeUpdate(Connection conn, String sql, List<Parameter> params) {
		Logger.debug(sql);
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			for(int i = 0; i < params.size(); i++) setParameter(pstmt, i + 1, params.get(i));
			int count = pstmt.executeUpdate();
			pstmt.close();
			return count;
		} catch (SQLException e) {
			Logger.error("Execute failure, %s", e.getMessage());
			return null;
		}
	}

	@Override
	public <T> boolean exists(Connection connection, Model model, T filterEntity) throws SQLException, ModelNotFoundException {
		// The stored model is preferred so its primary keys are used. Only primary key values of
		// filterEntity count, and with none the result is false without a query.
		Model stored = getModel(connection, model.getName());
		if(stored != null) model = stored;
		Map<String, ?> data = toMap(filterEntity);
		Map<String, Object> keys = new CaseInsensitiveMap<String, Object>();
		for(PrimaryKey pk : model.getPrimaryKeys())
			for(Field field : pk.getFields()) keys.put(field.getName(), Entity.getValue(data, field.getName(), field.getAlias()));
		String where = getKeyWhere(keys);
		return where.length() > 0 && count(connection, model, where) > 0;
	}

	@Override
	public long count(Connection conn, Model model, String filter) throws SQLException, ModelNotFoundException {
		Map<String, ForeignKey> foreignKeys = new HashMap<String, ForeignKey>();
		List<Parameter> params = new ArrayList<Parameter>();
		// Foreign keys mentioned in the filter become joins through getJoinString. A failing query
		// leaves items empty, so the count is 0.
		String where = parseWhere(model, filter, foreignKeys, params);
		EntitySet<Entity> items = new EntitySet<Entity>();
		execute(conn, String.format("select count(*) as total from %s\n%s%s", model.getTableName(), getJoinString(foreignKeys), where.length() > 0 ? "where " + where : ""), params.toArray(), items, null, Entity.class);
		return items.size() > 0 ? items.get(0).getLong("total") : 0L;
	}

	@Override
	public String parseFields(Model model, String selectFields, Map<String, ForeignKey> datas) throws ModelNotFoundException {
		List<String> items = new ArrayList<String>();
		// An empty field list means "*", and items are split at each comma.
		for(String item : (StringUtils.isNullOrEmpty(selectFields) ? "*" : selectFields).split(",")) {
			int pos = item.lastIndexOf(".");
			String name = (pos > 0 ? item.substring(pos + 1) : item).trim();
			Model fieldModel = model;
			String table = model.getTableName();
			if(pos > 0) {
				// For a dotted item such as "Mobile.mobileNumber", the prefix is resolved through
				// parse into a model and a join key. The model's table is used when the key is the
				// model name; otherwise the key itself is used.
				KeyValuePair<String, Model> pair = parse(item.substring(0, pos), model, datas);
				fieldModel = pair.getValue();
				table = pair.getKey().equalsIgnoreCase(fieldModel.getName()) ? fieldModel.getTableName() : pair.getKey();
			}
			String alias = null;
			Matcher matcher = Pattern.compile("\\bas\\b", Pattern.CASE_INSENSITIVE).matcher(name);
			// " as x" is split off and written as a quoted alias.
			if(matcher.find()) {
				alias = name.substring(matcher.end()).trim();
				name = name.substring(0, matcher.start()).trim();
			}
			if(name.equals("*")) {
				for(Field field : fieldModel.getFields()) items.add(formatFieldName(table, field.getName()));
			} else {
				Field field = fieldModel.getField(name);
				// Names that are not fields pass through as written: "count(*) as n" gives
				// count(*) as "n".
				items.add((field != null ? formatFieldName(table, field.getName()) : name) + (alias != null ? " as \"" + alias + "\"" : ""));
			}
		}
		return "\t" + StringUtils.join(items.toArray(), ",\n\t") + "\n";
	}

	@Override
	public String formatDate(String format) {
		// "now()" in any case gives getdate(). A text DateUtils can parse becomes cast('yyyy-MM-dd
		// HH:mm:ss' as datetime), and anything else is returned unchanged.
		if(format.equalsIgnoreCase("now()")) return "getdate()";
		Date date = DateUtils.valueOf(format);
		return date == null ? format : String.format("cast('%s' as datetime)", DateUtils.format(date, "yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public EntitySet<Entity> selects(Model model, String fields, String filterString, String range, int pageIndex,
			int pageSize) throws SQLException, ModelNotFoundException {
		return super.selects(model, fields, filterString, range, pageIndex, pageSize);
	}

	/**
	 * With an offset or limit the total count is read first and rows offset+1 to offset+limit are
	 * returned (offset ... fetch next, ordered by the order given or by nothing).
	 */
	@Override
	public <T> EntitySet<T> selects(Connection conn, Model model, String fields, String filter, String range,
			int topCount, int pageSize, Class<T> classType) throws ModelNotFoundException, SQLException {
		Map<String, ForeignKey> foreignKeys = new HashMap<String, ForeignKey>();
		List<Parameter> params = new ArrayList<Parameter>();
		// Fields, where and order all add to one foreign-key map, so the from clause joins every
		// table any of them mentions. Only the where adds parameters.
		String fieldsText = parseFields(model, fields, foreignKeys);
		String where = parseWhere(model, filter, foreignKeys, params);
		String order = parseOrderBy(model, range, foreignKeys);
		String from = String.format("from %s\n%s%s", model.getTableName(), getJoinString(foreignKeys), where.length() > 0 ? "where " + where + "\n" : "");
		EntitySet<T> items = new EntitySet<T>(topCount, pageSize, model);
		// topCount serves as the row offset and pageSize as the row count. A total of zero returns
		// the empty set without running the row query.
		if(topCount != 0 || pageSize != 0) {
			EntitySet<Entity> counts = new EntitySet<Entity>();
			execute(conn, "select count(*) as total " + from, params.toArray(), counts, null, Entity.class);
			items.setTotalCount(counts.size() > 0 ? counts.get(0).getLong("total") : 0L);
			if(items.getTotalCount() <= 0L) return items;
		}
		String sql = "select\n" + fieldsText + from + (order.length() > 0 ? "order by\n" + order : "");
		if(topCount != 0 || pageSize != 0)
			sql += String.format("%s offset %d rows fetch next %d rows only", order.length() > 0 ? "" : "order by (select null)", topCount, pageSize);
		execute(conn, sql, params.toArray(), items, model, classType);
		return items;
	}

	@Override
	public <T> T select(Connection conn, Model model, String fields, String filter, String range, Class<T> classType) throws ModelNotFoundException {
		try {
			// Offset 0 with page size 1 runs a count query and then fetches one row. A
			// SQLException is logged and gives null.
			EntitySet<T> items = selects(conn, model, fields, filter, range, 0, 1, classType);
			return items.size() > 0 ? items.get(0) : null;
		} catch (SQLException e) {
			Logger.error("Select %s failure, %s", model.getName(), e.getMessage());
			return null;
		}
	}

	/**
	 * Updates a Map/Entity as it is and any other object through its fields; primary key values
	 * that are given find the row (with the where, if any), "{field} + 1" style values are
	 * computed by the database.
	 */
	@Override
	public <T> Result<T> update(Connection conn, Model model, T values, String filter) throws ModelNotFoundException {
		Map<String, ?> data = toMap(values);
		Result<T> result = model.validate(data, false);
		if(!result.isSuccess()) return result;
		Map<String, ForeignKey> foreignKeys = new HashMap<String, ForeignKey>();
		List<Parameter> params = new ArrayList<Parameter>(), whereParams = new ArrayList<Parameter>();
		List<String> sets = new ArrayList<String>();
		Map<String, Object> keys = new CaseInsensitiveMap<String, Object>();
		for(Field field : model.getFields()) {
			// Primary key values select the row rather than being set.
			String value = Entity.getValue(data, field.getName(), field.getAlias());
			if(StringUtils.isNullOrEmpty(value)) continue;
			if(field.getPrimaryKey() != null) {
				keys.put(field.getName(), value);
			} else if(value.trim().matches("(?i)now\\(\\)|sysdate|current_timestamp(\\(\\))?|getdate\\(\\)")) {
				sets.add(String.format("\"%s\"=getdate()", field.getName()));
			} else if((field.getType() == DataType.Integer || field.getType() == DataType.Float) && Pattern.matches("^((?<!').)+[+\\-*/]((?!').)+$", value)) {
				sets.add(String.format("\"%s\"=%s", field.getName(), parseWhere(model, value, foreignKeys, params)));
			} else {
				sets.add(String.format("\"%s\"=?", field.getName()));
				params.add(new Parameter(field.getName(), getFieldValue(field, value), field.getType(), field.getLength()));
			}
		}
		List<String> conditions = new ArrayList<String>();
		// The caller's filter is parenthesised and and-ed with the key conditions. Its parameters
		// go to whereParams, separate from the set parameters.
		if(!StringUtils.isNullOrEmpty(filter)) conditions.add("(" + filter + ")");
		if(keys.size() > 0) conditions.add(getKeyWhere(keys));
		String where = parseWhere(model, StringUtils.join(conditions.toArray(), " and "), foreignKeys, whereParams);
		// Without both a set clause and a where, nothing runs, so whole-table updates are refused.
		if(sets.size() == 0 || where.length() == 0) return new Result<T>(false, "Nothing to update or no where");
		// Set parameters come before where parameters, matching the placeholder order of "update
		// ... set ... where ...".
		params.addAll(whereParams);
		Integer count = executeUpdate(conn, String.format("update %s set %s where %s", model.getTableName(), StringUtils.join(sets.toArray(), ", "), where), params);
		if(count == null || count == 0) return new Result<T>(false, null);
		EntitySet<Entity> rows = new EntitySet<Entity>();
		// Rows are read back with the same where and its parameters. Only exactly one matching row
		// becomes the return value; otherwise toResult returns the values object passed in.
		execute(conn, getSelectString(model, where, foreignKeys), whereParams.toArray(), rows, model, Entity.class);
		return toResult(new Result<Object>(true, null, rows.size() == 1 ? rows.get(0) : null), values);
	}

	@Override
	public <T> Result<Integer> delete(Connection conn, Model model, T filter, String orderby) throws ModelNotFoundException {
		// The orderby text is used as a where condition, in parentheses and and-ed with the
		// primary key values. With neither, nothing is deleted.
		Model stored = getModel(conn, model.getName());
		if(stored != null) model = stored;
		Map<String, ?> data = toMap(filter);
		Map<String, Object> keys = new CaseInsensitiveMap<String, Object>();
		for(PrimaryKey pk : model.getPrimaryKeys())
			for(Field field : pk.getFields()) keys.put(field.getName(), Entity.getValue(data, field.getName(), field.getAlias()));
		List<String> conditions = new ArrayList<String>();
		if(!StringUtils.isNullOrEmpty(orderby)) conditions.add("(" + orderby + ")");
		if(getKeyWhere(keys).length() > 0) conditions.add(getKeyWhere(keys));
		if(conditions.size() == 0) return new Result<Integer>(false, "Can't delete without where or primary key values", 0);
		return delete(conn, model, StringUtils.join(conditions.toArray(), " and "));
	}

	@Override
	public <T> EntitySet<T> selects(Connection conn, Query query, Class<T> classType, Parameter[] parameters) {
		List<Parameter> values = new ArrayList<Parameter>();
		EntitySet<T> items = new EntitySet<T>();
		try {
			execute(conn, parseQuery(query, parameters, values), values.toArray(), items, null, classType);
		} catch (Exception e) {
			Logger.error("Query %s failure, %s", query.getName(), e.getMessage());
		}
		return items;
	}

	@Override
	public <T> T select(Connection conn, Query query, Class<T> classType, Parameter[] parameters) {
		EntitySet<T> items = selects(conn, query, classType, parameters);
		return items.size() > 0 ? items.get(0) : null;
	}

	@Override
	public <T> Result<T> query(Connection conn, Query query, Class<T> classType, Parameter[] parameters) throws QueryParseException, SQLException, ProviderNotFoundException {
		List<Parameter> values = new ArrayList<Parameter>();
		return execute(conn, parseQuery(query, parameters, values), values.toArray());
	}

	/**
	 * Parses the query text as a QueryParser template whose variables are the parameters; the values
	 * to bind (the template's, else the query's own parameters, matched by name) go into values.
	 */
	private String parseQuery(Query query, Parameter[] params, List<Parameter> values) throws QueryParseException, SQLException, ProviderNotFoundException {
		// Variables are matched without regard to case, and a null value falls back to the
		// parameter's default value.
		Map<String, Object> variables = new CaseInsensitiveMap<String, Object>();
		for(int i = 0; params != null && i < params.length; i++)
			variables.put(params[i].getName(), params[i].getValue() != null ? params[i].getValue() : params[i].getDefaultValue());
		QueryParser parser = new QueryParser(this, query.getText());
		String sql = parser.parse(variables);
		// The parser's parameters are used when it found any, otherwise the query's own. Each one
		// whose name is among the variables takes that value.
		for(Parameter p : parser.getParameters().size() > 0 ? parser.getParameters() : query.getParameters()) {
			if(p.getName() != null && variables.containsKey(p.getName())) p.setValue(variables.get(p.getName()));
			values.add(p);
		}
		return sql;
	}

	/**
	 * Runs the statement; rows come back as an EntitySet, a statement without rows gives its update
	 * count.
	 */
	@SuppressWarnings("unchecked")
	private <T> Result<T> execute(Connection conn, String sql, Object[] params) {
		Logger.debug(sql);
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			for(int i = 0; params != null && i < params.length; i++) setParameter(pstmt, i + 1, params[i]);
			Object value;
			// Only the first result is read, always into Entity objects whatever T is.
			if(pstmt.execute()) {
				EntitySet<Entity> items = new EntitySet<Entity>();
				read(pstmt.getResultSet(), items, null, Entity.class);
				value = items;
			} else {
				value = pstmt.getUpdateCount();
			}
			pstmt.close();
			return new Result<T>(true, null, (T) value);
		} catch (SQLException e) {
			Logger.error("Execute failure, %s", e.getMessage());
			return new Result<T>(false, e.getMessage());
		}
	}

	/**
	 * Runs a select with the parameters (Parameter or plain values) and adds its rows to items.
	 */
	private <T> void execute(Connection conn, String sql, Object[] params, EntitySet<T> items, Model model, Class<T> outputClass) {
		// Parameters may be Parameter objects or plain values, as setParameter takes them. On
		// SQLException only a log entry is made, and items keep what was read.
		Logger.debug(sql);
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			for(int i = 0; params != null && i < params.length; i++) setParameter(pstmt, i + 1, params[i]);
			ResultSet rs = pstmt.executeQuery();
			read(rs, items, model, outputClass);
			rs.close();
			pstmt.close();
		} catch (SQLException e) {
			Logger.error("Execute failure, %s", e.getMessage());
		}
	}

	@Override
	public <T> Result<T> query(Connection conn, String commandText, Class<T> classType, Object[] parameters) throws SQLException, ModelNotFoundException, QueryParseException {
		return execute(conn, parseSqlText(commandText, null), parameters);
	}

	/**
	 * The text may be a QueryParser template; with an offset or limit the total count is read first.
	 */
	@Override
	public <T> EntitySet<T> selects(Connection conn, String commandText, int topCount, int pageSize,
			Class<T> classType, Object[] parameters) throws ModelNotFoundException, QueryParseException, SQLException {
		// The count wraps the statement as a derived table. SQL Server rejects an order by there
		// without top or offset, so removeOrderBy strips it first.
		String sql = parseSqlText(commandText, null);
		EntitySet<T> items = new EntitySet<T>(topCount, pageSize);
		if(topCount != 0 || pageSize != 0) {
			EntitySet<Entity> counts = new EntitySet<Entity>();
			execute(conn, String.format("select count(*) as total from (%s) t", removeOrderBy(sql)), parameters, counts, null, Entity.class);
			items.setTotalCount(counts.size() > 0 ? counts.get(0).getLong("total") : 0L);
			if(items.getTotalCount() <= 0L) return items;
			// An order by already present in the text, even in a subquery, stops "order by (select
			// null)" from being appended.
			if(!Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE).matcher(sql).find()) sql += " order by (select null)";
			sql += String.format(" offset %d rows fetch next %d rows only", topCount, pageSize);
		}
		execute(conn, sql, parameters, items, null, classType);
		return items;
	}

	/**
	 * The statement without its trailing top level order by clause, if it has one.
	 */
	private static String removeOrderBy(String sql) {
		Matcher matcher = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE).matcher(sql);
		int start = -1;
		while(matcher.find()) start = matcher.start();
		if(start < 0) return sql;
		int depth = 0;
		for(char c : sql.substring(start).toCharArray())
			if((depth += c == '(' ? 1 : (c == ')' ? -1 : 0)) < 0) return sql;
		return sql.substring(0, start);
	}

	@Override
	public <T> T select(Connection conn, String commandText, Class<T> classType, Object[] parameters) throws ModelNotFoundException, QueryParseException, SQLException {
		// 0, 0 turns paging off, so all rows are read and the first is returned.
		EntitySet<T> items = selects(conn, commandText, 0, 0, classType, parameters);
		return items.size() > 0 ? items.get(0) : null;
	}

	/**
	 * The tables as models by name, so loadModels saves the defined models whose table is missing.
	 */
	@Override
	public Map<String, Model> prepareModels() throws SQLException {
		// Models carry only names, no fields. The result is null without a connection, and the
		// INFORMATION_SCHEMA and sys schemas are skipped.
		Connection conn = getConnection();
		if(conn == null) return null;
		Map<String, Model> models = new CaseInsensitiveMap<String, Model>();
		try {
			ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), null, "%", null);
			while(rs.next()) {
				String schema = rs.getString("TABLE_SCHEM");
				if(!"INFORMATION_SCHEMA".equalsIgnoreCase(schema) && !"sys".equalsIgnoreCase(schema)) {
					Model model = new Model(getModelName(rs.getString("TABLE_NAME")));
					models.put(model.getName(), model);
				}
			}
			rs.close();
		} finally {
			conn.close();
		}
		return models;
	}

	@Override
	public Model getModel(Connection connection, Model model) {
		return model == null ? null : getModel(connection, model.getName());
	}

	@Override
	public Document getDocument(DocumentType documentType) {
		return null;
	}

	/**
	 * Date and time bounds are compared as parameters, the end date including its whole day.
	 */
	@Override
	public Where createWhere() {
		return new Where() {
			@Override
			public void andDateRange(String field, Date startDate, Date endDate) {
				// The start is cut to midnight and the end moved to 23:59:59 of its day, so the
				// whole end day matches.
				andTimeRange(field, startDate == null ? null : DateUtils.valueOf(DateUtils.format(startDate, "yyyy-MM-dd")),
						endDate == null ? null : DateUtils.valueOf(DateUtils.format(endDate, "yyyy-MM-dd") + " 23:59:59"));
			}

			@Override
			public void andTimeRange(String field, Date startTime, Date endTime) {
				// Each bound is optional and is compared as a {?...} value at second precision.
				if(startTime != null) and("{%s} >= {?%s}", field, DateUtils.format(startTime, "yyyy-MM-dd HH:mm:ss"));
				if(endTime != null) and("{%s} <= {?%s}", field, DateUtils.format(endTime, "yyyy-MM-dd HH:mm:ss"));
			}
		};
	}

	@Override
	public Map<String, QueryPackage> prepareQueryPackages() throws SQLException {
		return null;
	}

	@Override
	public QueryPackage getQueryPackage(Connection connection, String moduleId) {
		return null;
	}

	@Override
	public String getStringValue(Object value) {
		// null gives "null", strings pass through formatString, dates become a cast through
		// formatDate, and booleans become 1 or 0.
		if(value == null) return "null";
		if(value instanceof String) return formatString((String) value);
		if(value instanceof Date) return formatDate(DateUtils.format((Date) value, "yyyy-MM-dd HH:mm:ss"));
		if(value instanceof Boolean) return (Boolean) value ? "1" : "0";
		return value.toString();
	}

	@Override
	public String formatFieldName(String modelId, String fieldName) {
		// ("Users", "name") gives Users."name"; the table part is not quoted.
		return modelId + ".\"" + fieldName + "\"";
	}

	@Override
	public Query createQuery(QueryType queryType, String queryId, String queryText) {
		return new Query(queryType, queryId, queryText);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, ?> toMap(Object obj) {
		// null stays null, and a Map is used without conversion.
		return obj == null || obj instanceof Map ? (Map<String, ?>) obj : Entity.fromObject(obj);
	}

	/**
	 * The row read back is given as the object's type; a success without a row gives the object.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Result<T> toResult(Result<?> result, T obj) {
		// A success with no return value returns the object that was passed in. An Entity result
		// becomes an instance of the object's class unless the object is a Map, in which case the
		// Entity is kept.
		if(result.isSuccess() && result.getReturnValue() == null) ((Result<Object>) result).setReturnValue(obj);
		else if(obj != null && !(obj instanceof Map) && result.getReturnValue() instanceof Entity)
			((Result<Object>) result).setReturnValue(((Entity) result.getReturnValue()).toObject(obj.getClass()));
		return (Result<T>) result;
	}

}
