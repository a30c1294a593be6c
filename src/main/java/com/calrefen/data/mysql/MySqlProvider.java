/*
 * Maps Model objects onto MySQL tables. Connections come from a c3p0 pool or a JNDI data source.
 * Table and column metadata from INFORMATION_SCHEMA and JDBC DatabaseMetaData is turned into
 * cached Model objects, and a model can also be written back as a create or alter statement.
 * Select, insert, update, delete and count statements are built from model fields, brace-style
 * where text and order text through the inherited parseFields, parseWhere, parseOrderBy and
 * getJoinString. Values collected while parsing are bound in order to PreparedStatement
 * placeholders, and rows become Entity or typed objects through the inherited read. Methods that
 * take a Connection leave it open for the caller, and most SQLExceptions are printed and turned
 * into null, empty or failed results rather than thrown.
 */
package com.calrefen.data.mysql;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.calrefen.Document;
import com.calrefen.DocumentType;
import com.calrefen.KeyValuePair;
import com.calrefen.Result;
import com.calrefen.data.DataType;
import com.calrefen.data.Encryption;
import com.calrefen.data.Entity;
import com.calrefen.data.EntitySet;
import com.calrefen.data.EnumItem;
import com.calrefen.data.Database;
import com.calrefen.data.Field;
import com.calrefen.data.ForeignField;
import com.calrefen.data.ForeignKey;
import com.calrefen.data.Index;
import com.calrefen.data.IndexField;
import com.calrefen.data.Model;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.Parameter;
import com.calrefen.data.PrimaryKey;
import com.calrefen.data.ProviderNotFoundException;
import com.calrefen.data.Provider;
import com.calrefen.data.Query;
import com.calrefen.data.QueryPackage;
import com.calrefen.data.QueryParseException;
import com.calrefen.data.QueryParser;
import com.calrefen.data.QueryType;
import com.calrefen.data.Unit;
import com.calrefen.data.UniqueKey;
import com.calrefen.data.Where;
import com.calrefen.log.LogLevel;
import com.calrefen.log.Logger;
import com.calrefen.utils.DateUtils;
import com.calrefen.utils.StringUtils;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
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
 * The model cache behind getModels() is shared by getModel, saveModel and the select methods. A
 * model read from the database is stored there under its model name and reused until saveModel
 * removes it.
 */
public class MySqlProvider extends Provider {
    /**
     * Query template whose brace placeholders ({parentid}, {level_code}, {separator},
     * {table_name}, {id}, {parent_value}) are filled in as text. Among the rows under the given
     * parent, the inner part keeps the one whose level code ends in the highest number. The full
     * join then adds the parent row's own id and level code, so a row comes back even when the
     * parent has no children yet.
     */
    private static String sqlQueryMaxLevel = "select * from (\n" +
            "\tselect * from (\n" +
            "\t\tselect \n" +
            "\t\t\t{parentid} as parentid,\n" +
            "\t\t\tto_number(\n" +
            "\t\t\t\tcase instr({level_code},'{separator}',-1,1) \n" +
            "\t\t\t\t\twhen 0 then {level_code}\n" +
            " \t\t\t\t\telse substr({level_code},instr({level_code},',',-1,1)+1)\n" +
            " \t\t\t\tend) as max_code \n" +
            "\t\tfrom \n" +
            "\t\t\t{table_name}\n" +
            "\t\twhere\n" +
            " \t\t\t{level_code} is not null\n" +
            "\t\t\tand {parentid}='{parent_value}'\t\t" +
            "order by max_code desc\n" +
            "\t)\n" +
            "\twhere \n" +
            "\t\trownum = 1\n" +
            ")c full join ( \n" +
            "\tselect {id} as id,{level_code} as parent_code from {table_name} where {id}='{parent_value}'\n" +
            ")p on c.parentid = p.id";
    /**
     * Built on the first "jdbc" call to getConnection and reused after that, so changes made to
     * the connection settings later are not read again.
     */
    private ComboPooledDataSource comboPooledDataSource;
    /**
     * JNDI data source, looked up once and then cached for all later "jndi" connections.
     */
    private DataSource dataSource = null;
    /**
     * Initial naming context, kept once it has been created successfully; until then each "jndi"
     * call tries to create it again.
     */
    private Context context = null;

    /**
     * Picks the source by the "type" connection setting, in any case. "jdbc" uses the pooled MySQL
     * driver with "url", "username" and "password". "jndi" looks up the data source named by
     * "name" in a context built from "factory" and "url". Any other type, and every caught failure
     * on either path, returns null.
     */
    @Override
    public Connection getConnection() {
        Connection c = null;
        String type = getConnectionString("type");

        if (type.equalsIgnoreCase("jdbc")) {
            // Only the first call sets driver, URL and credentials; later calls go straight to the
            // pool.
            if (this.comboPooledDataSource == null) {
                this.comboPooledDataSource = new ComboPooledDataSource();
                try {
                    this.comboPooledDataSource.setDriverClass("com.mysql.jdbc.Driver");
                    this.comboPooledDataSource.setJdbcUrl(getConnectionString("url"));

                    this.comboPooledDataSource.setUser(getConnectionString("username"));
                    this.comboPooledDataSource.setPassword(getConnectionString("password"));
                } catch (PropertyVetoException e) {
                    // A rejected setting is only printed; the pool is still asked for a connection
                    // below, and if that fails the method returns null.
                    e.printStackTrace();
                }
            }
            try {
                c = this.comboPooledDataSource.getConnection();
            } catch (SQLException e) {
                e.printStackTrace();
                c = null;
            }
        } else if (type.equalsIgnoreCase("jndi")) {
            // The environment is rebuilt on each call but is used only while no context has been
            // created yet.
            Hashtable env = new Hashtable();
            env.put("java.naming.factory.initial", getConnectionString("factory"));
            env.put("java.naming.provider.url", getConnectionString("url"));

            // A naming failure returns null at once and leaves context null, so the next call
            // tries again.
            if (this.context == null) {
                try {
                    this.context = new InitialContext(env);
                } catch (NamingException e) {
                    e.printStackTrace();

                    return c;
                }
            }

            // The lookup runs only while no data source is cached; after one success every "jndi"
            // call reuses it.
            if ((this.context != null) && (this.dataSource == null)) {
                try {
                    this.dataSource = ((DataSource) this.context.lookup(
                            getConnectionString("name")));
                } catch (NamingException e) {
                    e.printStackTrace();

                    return c;
                }
            }
            if (this.dataSource != null) {
                try {
                    return this.dataSource.getConnection();
                } catch (SQLException e) {
                    e.printStackTrace();

                    return c;
                }
            }
            c = null;
        }
        return c;
    }

    /**
     * Cached catalog name, which the INFORMATION_SCHEMA queries in getModel use as table_schema.
     */
    private String databaseName;

    /**
     * The first call that finds no cached name reads it from a fresh connection's getCatalog and
     * caches it. With no connection the result is null. If getCatalog fails, the field stays empty
     * and the next call tries again.
     */
    public String getDatabaseName() {
        if (StringUtils.isNullOrEmpty(this.databaseName)) {
            Connection con = getConnection();
            if (null == con) {
                Logger.write(LogLevel.Debug, "Get database connection failure!", true);
                return null;
            }

            try {
                this.databaseName = con.getCatalog();
            } catch (SQLException e) {
                Logger.write(LogLevel.Debug, e.getMessage(), true);
            }
        }
        return this.databaseName;
    }

    /**
     * Returns the raw table names from "show tables", one per row, with no prefix removed. The
     * result is null when there is no connection or the statement cannot be prepared. It is an
     * empty list when the schema has no tables, and holds only the rows read so far when reading
     * fails.
     */
    @Override
    public List<String> getModelNames() {
        List entities = null;
        Connection con = getConnection();
        if (null != con) {
            PreparedStatement pstmt = null;
            try {
                pstmt = con.prepareStatement("show tables;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (null != pstmt) {
                entities = new ArrayList();
                ResultSet rs = null;
                try {
                    rs = pstmt.executeQuery();
                    // Only the first column of each row is read, because "show tables" returns one
                    // column per table.
                    while (rs.next()) {
                        entities.add(rs.getString(1));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (rs != null)
                        try {
                            rs.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    if (pstmt != null) {
                        try {
                            pstmt.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    // This method opened the connection itself, so it closes it here after every
                    // path that got a statement.
                    try {
                        con.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return entities;
    }

    /**
     * Resolves a model in three steps. It looks in the cache first, then in a stored definition
     * through Model.load, and last builds the model from the live table and caches it. When the
     * table does not exist, or its lookup cannot be prepared, the result is null and nothing is
     * cached, so a later call tries again.
     */
    @Override
    public Model getModel(Connection con, String tableName) {
        Model model;
        // The cache is checked with the name as given, but it is filled under model.getName()
        // further down.
        if (getModels().containsKey(tableName)) {
            model = getModels().get(tableName);
        } else {
            model = Model.load(this, tableName);
            // A stored definition wins over the live table; only the provider is attached before
            // it is cached and returned.
            if ((model != null)) {
                model.setProvider(this);
                getModels().put(model.getName(), model);
                return model;
            }
            PreparedStatement pstmt = null;
            try {
                // Schema and table name are put into the SQL text rather than bound. The name goes
                // through getTableName first, so callers can pass a model name.
                pstmt = con.prepareStatement(
                        String.format("select table_name,table_comment FROM INFORMATION_SCHEMA.TABLES where table_schema = '%s' and table_name='%s'",
                                new Object[]{getDatabaseName(), getTableName(tableName, null)}));
            } catch (SQLException e) {
                Logger.write(LogLevel.Debug, "Create preparedStatement failure!" + e.getMessage(), true);
            }
            ResultSet rs;
            if (null != pstmt) {
                String realTableName = null;
                String comment = null;
                try {
                    rs = pstmt.executeQuery();
                    // Only the first matching row is read; realTableName keeps the case the server
                    // reports, and the later metadata calls use it.
                    if (rs.next()) {
                        realTableName = rs.getString("table_name");
                        comment = rs.getString("table_comment");
                    }
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isNullOrEmpty(realTableName)) {
                    String description = null;
                    // REGEXP_COMMENT finds key/value markers in the table comment, with group 1 as
                    // key and group 3 as value. The description is the text before the last marker
                    // found, because each match overwrites it.
                    if ((comment != null) && (!comment.trim().isEmpty())) {
                        Matcher matcher = Provider.REGEXP_COMMENT.matcher(comment.trim());
                        while (matcher.find()) {
                            description = comment.substring(0, matcher.start()).trim();

                            String key = matcher.group(1);
                            String value = matcher.group(3);
                            if ((key != null) && (!key.isEmpty()) && (value != null) && (!value.isEmpty())) {
                                // table options are parsed here but not applied
                                Matcher optionMatcher = Pattern.compile("^(\\w+)(\\([\\w=,'\"]+\\))?$").matcher(value);
                                if (optionMatcher.find()) {
                                    optionMatcher.group(1);
                                    if (optionMatcher.groupCount() > 1) {
                                        optionMatcher.group(2);
                                    }
                                }
                            }
                        }
                    }
                    if (null == model) {
                        model = new Model(getModelName(realTableName));
                    }
                    // When the comment has no marker, or nothing comes before the first one, the
                    // whole comment becomes the description.
                    model.setDescription(!StringUtils.isNullOrEmpty(description) ? description : comment);

                    model.setProvider(this);
                    // The prefix is empty when the real table name equals the model name, ignoring
                    // case. Otherwise it is the provider's configured prefix, so the table name
                    // can be rebuilt from the model name later.
                    model.setPrefix(realTableName.equalsIgnoreCase(model.getName()) ? "" : getPrefix());

                    // One row per column. data_type holds the bare type such as "varchar", while
                    // column_type holds the full declaration such as "enum('a','b')", which the
                    // enum branch below needs.
                    String sql = String.format("select \n\tcolumn_name,\tcolumn_default,\n\tis_nullable,\n\tdata_type,\n\tcolumn_type,\n\tcharacter_maximum_length,\n\tcharacter_octet_length,\n\tnumeric_precision,\n\tnumeric_scale,\n\tcolumn_key,\n\textra,\n\tcolumn_comment\nfrom\n\tINFORMATION_SCHEMA.columns\nwhere\n  \ttable_schema='%s' \n\tand table_name='%s'", new Object[]{
                            getDatabaseName(), getTableName(tableName, null)});
                    rs = null;
                    try {
                        rs = pstmt.executeQuery(sql);
                        while (rs.next()) {
                            String type = rs.getString("data_type");

                            String columnName = rs.getString("column_name");
                            int scale = rs.getInt("numeric_scale");
                            // The type comes from getFieldType. The alias is the column name run
                            // through StringUtils.toCamelCase, and parseFields writes it as the
                            // select alias.
                            Field field = new Field(columnName, getFieldType(type, scale), model);
                            field.setAlias(StringUtils.toCamelCase(columnName));
                            // For numeric columns the precision becomes the length: decimal(10,2)
                            // gives length 10 and scale 2. MySQL reports precision 10 for int, 19
                            // for bigint and 3 for tinyint, and getFieldSql maps those lengths
                            // back to the same types.
                            if ((field.getType() == DataType.Float) || (field.getType() == DataType.Integer)) {
                                field.setLength(rs.getInt("numeric_precision"));
                                field.setScale(scale);
                            } else if ((field.getType() == DataType.Integer)) {
                                field.setLength(rs.getInt("numeric_precision"));
                            } else if ((field.getType() == DataType.String) &&
                                    (!"text".equalsIgnoreCase(type))) {
                                field.setLength(rs.getInt("character_maximum_length"));
                            }
                            field.setNullable(rs.getString("is_nullable").equalsIgnoreCase("YES"));
                            String defaultValue = rs.getString("column_default");
                            if (defaultValue != null) {
                                defaultValue = defaultValue.trim();
                            }
                            // A blank default, or the literal word "null", leaves the field
                            // without a default value.
                            if ((defaultValue != null) && (!defaultValue.isEmpty()) && (!defaultValue.equalsIgnoreCase("null"))) {
                                field.setDefaultValue(defaultValue);
                            }
                            // Unit.Char is chosen when octet and character lengths are equal, as
                            // with a single-byte charset. For varchar(10) in utf8mb4 the octet
                            // length is 40 and the character length 10, so the unit is Byte.
                            if (field.getType() == DataType.String) {
                                field
                                        .setUnit(
                                                rs.getInt("character_octet_length") == rs.getInt("character_maximum_length") ? Unit.Char : Unit.Byte);
                            }
                            // The auto-increment flag is only looked at for Integer fields. insert
                            // leaves such fields out of its column list and reads their value back
                            // through LAST_INSERT_ID.
                            if ((field.getType() == DataType.Integer) &&
                                    (rs.getString("extra").equalsIgnoreCase("auto_increment"))) {
                                field.setAutoIncrement(true);
                            }
                            // Enum items come from the quoted values in column_type, in order:
                            // enum('new','done') gives two items, "new" and "done".
                            if (field.getType() == DataType.Enum) {
                                type = rs.getString("column_type");
                                Matcher m = Pattern.compile("enum\\((('\\S+'\\,?)*)\\)", 10).matcher(type);

                                if ((m.find()) &&
                                        (m.groupCount() > 1)) {
                                    String values = m.group(1);

                                    Matcher m2 = Pattern.compile("'([^']+)'").matcher(values);

                                    while (m2.find()) {
                                        String t = m2.group(1);
                                        EnumItem item = new EnumItem();
                                        item.setValue(t);
                                        field.addEnumItem(item);
                                    }
                                }
                            }

                            // In column comments the description is the text before the first
                            // marker. Only the "encryption" key is applied, through
                            // Encryption.toEncryption; other keys are ignored.
                            String columnDescription = rs.getString("column_comment");
                            if ((columnDescription != null) && (!columnDescription.isEmpty())) {
                                String description2 = null;
                                Matcher matcher = Provider.REGEXP_COMMENT.matcher(columnDescription);
                                while (matcher.find()) {
                                    if (StringUtils.isNullOrEmpty(description2)) {
                                        description2 = columnDescription.substring(0, matcher.start()).trim();
                                    }
                                    String key = matcher.group(1);
                                    String value = matcher.group(3);
                                    if ((key != null) && (!key.isEmpty()) &&
                                            (value != null) && (!value.isEmpty())) {
                                        if (key.equalsIgnoreCase("encryption")) {
                                            Encryption encryption = Encryption.toEncryption(value);
                                            field.setEncryption(encryption);
                                        }
                                    }
                                }
                                // With no text before a marker, the full comment, markers
                                // included, stays as the description.
                                if (!StringUtils.isNullOrEmpty(description2)) {
                                    columnDescription = description2;
                                }
                                field.setDescription(columnDescription);
                            }
                            model.addField(field);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        if (rs != null) {
                            try {
                                rs.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Metadata is read by the real table name in any catalog. Each row is one key
                    // column, so a composite key calls addPrimaryKey once per column under the
                    // same PK_NAME.
                    ResultSet primaryKeys = null;
                    try {
                        DatabaseMetaData dbm = con.getMetaData();
                        if (null != dbm) {
                            primaryKeys = null;
                            try {
                                primaryKeys = dbm.getPrimaryKeys(null, null, realTableName);
                                while (primaryKeys.next()) {
                                    String pkName = primaryKeys.getString("PK_NAME");
                                    String columnName = primaryKeys.getString("COLUMN_NAME");
                                    model.addPrimaryKey(pkName, columnName);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                if (primaryKeys != null) {
                                    try {
                                        primaryKeys.close();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Exported keys are the foreign keys in other tables that point at
                            // this table. Imported keys, below, are this table's own references to
                            // other tables. Both go through addForeignKey with their table names
                            // mapped to model names.
                            String fkName = null;
                            try {
                                primaryKeys = dbm.getExportedKeys(null, null, realTableName);
                                while (primaryKeys.next()) {
                                    fkName = primaryKeys.getString("FK_NAME");
                                    String pkName = primaryKeys.getString("PK_NAME");
                                    String pkTableName = getModelName(primaryKeys.getString("PKTABLE_NAME"));

                                    String namePK = primaryKeys.getString("PKCOLUMN_NAME");
                                    String modelNameFK = getModelName(primaryKeys.getString("FKTABLE_NAME"));

                                    String nameFK = primaryKeys.getString("FKCOLUMN_NAME");
                                    // UPDATE_RULE and DELETE_RULE are the DatabaseMetaData
                                    // importedKey* constants, such as importedKeyCascade, passed
                                    // through unchanged.
                                    short updateRule = primaryKeys.getShort("UPDATE_RULE");
                                    short deleteRule = primaryKeys.getShort("DELETE_RULE");
                                    model.addForeignKey(fkName, pkName, pkTableName, namePK, modelNameFK, nameFK, updateRule,
                                            deleteRule);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                if (primaryKeys != null) {
                                    try {
                                        primaryKeys.close();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            try {
                                primaryKeys = dbm.getImportedKeys(null, null, realTableName);
                                while (primaryKeys.next()) {
                                    fkName = primaryKeys.getString("FK_NAME");
                                    String pkName = primaryKeys.getString("PK_NAME");
                                    String pkTableName = getModelName(primaryKeys.getString("PKTABLE_NAME"));

                                    String namePK = primaryKeys.getString("PKCOLUMN_NAME");
                                    String modelNameFK = getModelName(primaryKeys.getString("FKTABLE_NAME"));

                                    String nameFK = primaryKeys.getString("FKCOLUMN_NAME");
                                    short updateRule = primaryKeys.getShort("UPDATE_RULE");
                                    short deleteRule = primaryKeys.getShort("DELETE_RULE");
                                    model.addForeignKey(fkName, pkName, pkTableName, namePK, modelNameFK, nameFK, updateRule,
                                            deleteRule);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                if (primaryKeys != null) {
                                    try {
                                        primaryKeys.close();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                // The statement is closed on every path that created it, after the metadata reads.
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Only a model built from a live table reaches this point. It is cached under its
            // model name and then saved, so the next lookup in a new cache can find it through
            // Model.load.
            if (null != model) {
                getModels().put(model.getName(), model);

                model.save();
            }
        }
        return model;
    }

    /**
     * Creates the model's table in the database's character set and collation (keys, unique keys,
     * indexes and foreign keys, whose models are saved first) or adds the columns it lacks; the
     * model is then read back from the table.
     */
    @Override
    public Result<?> saveModel(Model model) throws SQLException, ModelNotFoundException {
        Connection con = getConnection();
        if (null == con) {
            return new Result<Object>(false, "Get database connection failure!");
        }
        // The same name mapping is used as in getModel, so the table created here is the one
        // getModel reads back.
        String table = getTableName(model.getName(), null);
        List<String> sqls = new ArrayList<String>();
        try {
            // An empty column list means the table does not exist yet, so one create statement is
            // built. Otherwise only alter statements for the missing columns are built. Names are
            // compared in lower case, so a field "UserName" matches a column "username".
            List<String> columns = getColumns(con, table);
            if (columns.isEmpty()) {
                List<String> items = new ArrayList<String>();
                List<Field> keys = new ArrayList<Field>();
                for (Field field : model.getFields()) {
                    items.add(getFieldSql(field));
                    // Auto-increment fields are the default primary key. Any declared PrimaryKey
                    // replaces that list, and with several declared keys the last one wins.
                    if (field.isAutoIncrement()) {
                        keys.add(field);
                    }
                }
                for (PrimaryKey pk : model.getPrimaryKeys()) {
                    keys = pk.getFields();
                }
                if (keys.size() > 0) {
                    items.add("primary key (" + getNames(keys) + ")");
                }
                for (UniqueKey uk : model.getUniqueKeys()) {
                    items.add(String.format("unique key \"%s\" (%s)", uk.getName(), getNames(uk.getFields())));
                }
                for (Index index : model.getIndexes()) {
                    List<String> names = new ArrayList<String>();
                    for (IndexField f : index.getFields()) {
                        // An index field with an expression is written as that raw expression;
                        // otherwise its name is quoted.
                        names.add(StringUtils.isNullOrEmpty(f.getExpression()) ? "\"" + f.getName() + "\"" : f.getExpression());
                    }
                    items.add(String.format("%sindex \"%s\" (%s)", index.isUnique() ? "unique " : "", index.getName(), StringUtils.join(names.toArray(), ",")));
                }
                for (ForeignKey fk : model.getForeignKeys().values()) {
                    Model pkModel = fk.getPkModel();
                    // Self references and keys missing a target model or either field are left out
                    // of the create statement.
                    if (pkModel == null || pkModel == model || fk.getFkField() == null || fk.getPkField() == null) {
                        continue;
                    }
                    // A referenced table that does not exist yet is created first by a recursive
                    // call, so the constraint has a target. The Result of that call is not checked
                    // here.
                    if (getColumns(con, getTableName(pkModel.getName(), null)).isEmpty()) {
                        saveModel(pkModel);
                    }
                    // Without an explicit name the constraint becomes fk_<table>_<referenced
                    // table> in lower case. For tables orders and users, with names already lower
                    // case and underscored, that gives fk_orders_users.
                    items.add(String.format("constraint \"%s\" foreign key (\"%s\") references \"%s\" (\"%s\")",
                            StringUtils.isNullOrEmpty(fk.getFkName()) ? String.format("fk_%s_%s", StringUtils.toUnderScoreCase(table), StringUtils.toUnderScoreCase(getTableName(pkModel.getName(), null))).toLowerCase() : fk.getFkName(),
                            fk.getFkField().getName(), getTableName(pkModel.getName(), null), fk.getPkField().getName()));
                }
                sqls.add(String.format("create table \"%s\" (\n\t%s\n)%s", table, StringUtils.join(items.toArray(), ",\n\t"),
                        StringUtils.isNullOrEmpty(model.getDescription()) ? "" : " comment=" + formatString(model.getDescription())));
            } else {
                // The alter path only adds columns. Existing columns are never changed or dropped,
                // and keys and indexes are not touched.
                for (Field field : model.getFields()) {
                    if (!columns.contains(field.getName().toLowerCase())) {
                        sqls.add(String.format("alter table \"%s\" add column %s", table, getFieldSql(field)));
                    }
                }
            }
            // Statements run one by one on one Statement. The first SQLException stops the rest,
            // and the method returns a failed Result carrying the message.
            Statement statement = con.createStatement();
            for (String sql : sqls) {
                Logger.debug("Save model %s: %s", model.getName(), sql);
                statement.executeUpdate(sql);
            }
            statement.close();
        } catch (SQLException e) {
            Logger.error("Save model %s failure, %s", model.getName(), e.getMessage());
            return new Result<Object>(false, e.getMessage());
        } finally {
            con.close();
        }
        // The cached model and its stored XML definition are both removed. Otherwise getModel
        // would return the old definition instead of reading the table again.
        getModels().remove(model.getName());
        new java.io.File(Database.getConfigPath() + java.io.File.separator + getName() + java.io.File.separator + Model.DIRECTORY
                + java.io.File.separator + StringUtils.toUnderScoreCase(model.getName()) + ".xml").delete();
        Model saved = getModel(model.getName());
        // Success means the table could be read back as a model; the model read back is the
        // Result's value.
        return new Result<Object>(saved != null, saved != null ? "success" : "Can't read model " + model.getName(), saved);
    }

    /**
     * Column names of the table in the connection's catalog, all in lower case. JDBC takes the
     * table name as a pattern, so "_" and "%" in it match any character: "t_user" also matches a
     * table named "txuser".
     */
    private static List<String> getColumns(Connection con, String table) throws SQLException {
        List<String> columns = new ArrayList<String>();
        ResultSet rs = con.getMetaData().getColumns(con.getCatalog(), null, table, null);
        while (rs.next()) {
            columns.add(rs.getString("COLUMN_NAME").toLowerCase());
        }
        rs.close();
        return columns;
    }

    /**
     * Quotes each field name and joins them with commas: fields id and code give "id","code".
     */
    private static String getNames(List<Field> fields) {
        List<String> names = new ArrayList<String>();
        for (Field field : fields) {
            names.add("\"" + field.getName() + "\"");
        }
        return StringUtils.join(names.toArray(), ",");
    }

    /**
     * Column definition in the types getModel reads back: int, tinyint(1) for Boolean, decimal,
     * datetime, varchar or text; a default that is not a number or a function call is quoted.
     */
    private String getFieldSql(Field field) {
        // The switch bases its choice on the field's type and length. Types not listed, Enum and
        // String among them, fall to the varchar/text default.
        String type;
        int length = field.getLength();
        switch (field.getType()) {
            case Integer:
                // Length 19 gives bigint, 1 to 3 gives tinyint, and 0 or 4 to 10 gives int. These
                // match the precisions getModel reads for these types.
                type = length > 10 ? "bigint" : (length > 0 && length <= 3 ? "tinyint" : "int");
                break;
            case Boolean:
                type = "tinyint(1)";
                break;
            case Float:
                // Precision is capped at 65 and defaults to 18 when unset. Scale is capped at 30
                // and at the precision: length 80 with scale 40 gives decimal(65,30).
                length = length > 0 ? Math.min(length, 65) : 18;
                type = String.format("decimal(%d,%d)", length, Math.min(field.getScale(), Math.min(30, length)));
                break;
            case Date:
                type = "datetime";
                break;
            case Binary:
                type = "blob";
                break;
            default:
                type = length > 0 ? String.format("varchar(%d)", length) : "text";
        }
        // Identifiers are written in double quotes. MySQL reads these as identifiers only when the
        // ANSI_QUOTES sql mode is on.
        StringBuilder builder = new StringBuilder(String.format("\"%s\" %s", field.getName(), type));
        if (!field.isNullable()) {
            builder.append(" not null");
        }
        String value = field.getDefaultValue();
        // Auto-increment fields never get a default clause, even if one is set.
        if (field.isAutoIncrement()) {
            builder.append(" auto_increment");
        } else if (!StringUtils.isNullOrEmpty(value)) {
            // Numbers such as "-3" or "0.5", and calls with no arguments such as "uuid()", are
            // written as they are. Any other text, such as "open", goes through formatString.
            builder.append(" default ").append(Pattern.matches("^-?\\d+(\\.\\d+)?$|^\\w+\\(\\)$", value.trim()) ? value.trim() : formatString(value));
        }
        if (!StringUtils.isNullOrEmpty(field.getDescription())) {
            builder.append(" comment ").append(formatString(field.getDescription()));
        }
        return builder.toString();
    }

    /**
     * Maps information_schema data_type names to DataType. Any other type, such as double,
     * smallint or blob, is logged as an error and treated as String. No type gives Boolean, so a
     * tinyint(1) column is read back as Integer. The scale is used only in the log message.
     */
    private DataType getFieldType(String type, int scale) {
        DataType fieldType;
        if (("int".equalsIgnoreCase(type)) || ("tinyint".equalsIgnoreCase(type)) ||
                ("bigint".equalsIgnoreCase(type))) {
            fieldType = DataType.Integer;
        } else {
            if ("enum".equalsIgnoreCase(type)) {
                fieldType = DataType.Enum;
            } else {
                if (("varchar".equalsIgnoreCase(type)) ||
                        ("text".equalsIgnoreCase(type)) ||
                        ("char".equalsIgnoreCase(type))) {
                    fieldType = DataType.String;
                } else {
                    if (("timestamp".equalsIgnoreCase(type)) ||
                            ("date".equalsIgnoreCase(type)) ||
                            ("datetime".equalsIgnoreCase(type))) {
                        fieldType = DataType.Date;
                    } else {
                        if ("decimal".equalsIgnoreCase(type)) {
                            fieldType = DataType.Float;
                        } else {
                            Logger.write(LogLevel.Error, "无法解析的类型" + type + "," +
                                    "scale:" + scale, true);

                            fieldType = DataType.String;
                        }
                    }
                }
            }
        }
        return fieldType;
    }

    /**
     * Turns a comma-separated field list into select-list lines of the form <alias>."column" as
     * "alias". "*" expands to all fields of the model, plus its foreign fields, whose joins are
     * added to foreignKeys. Later parts of the statement therefore need getJoinString over that
     * map. A name with dots before its last segment is resolved through the inherited parse to a
     * joined model and its alias.
     */
    @Override
    public String parseFields(Model model, String fields, Map<String, ForeignKey> foreignKeys) throws ModelNotFoundException {
        // Maps select alias to Field. Checking for the Field as a value keeps a field from being
        // selected twice: with "*,id", the id field is written once, by the "*" pass.
        CaseInsensitiveMap fieldMap = new CaseInsensitiveMap();

        // A null or empty list means all fields.
        fields = (fields == null) || (fields.isEmpty()) ? "*" : fields;
        StringBuilder builder = new StringBuilder();
        String[] fieldItems = fields.split(",");
        for (String f : fieldItems) {
            String aliasFKey = null;
            //模型
            Model _model = null;
            // Only a dot after the first character counts, so "orders.code" picks the model
            // through parse, while a plain "code" uses the given model.
            int pos = f.lastIndexOf(".");
            String name = pos > 0 ? f.substring(pos + 1) : f;
            name = name.trim();
            if (pos > 0) {
                KeyValuePair<String, Model> item = parse(f.substring(0, pos), model, foreignKeys);
                if (item != null) {
                    _model = item.getValue();
                    // A path that resolves to the model's own name uses the table name; any other
                    // key is kept as the join alias.
                    aliasFKey = item.getKey().equalsIgnoreCase(_model.getName()) ? _model.getTableName() : item.getKey();
                }
            } else {
                _model = model;
                aliasFKey = _model.getTableName();
            }
            if (_model != null) {
                if (name.equals("*")) {
                    for (Field _f : _model.getFields()) {
                        if (!fieldMap.containsValue(_f)) {
                            builder.append(String.format("\t%s.\"%s\"%s,\n",
                                    new Object[]{aliasFKey, _f.getName(),
                                            (_f.getAlias() == null) || (_f.getAlias().isEmpty()) ? "" : " as \"" + _f.getAlias() + "\""}));
                            fieldMap.put(_f.getAlias(), _f);
                        }
                    }
                    // Each foreign field is selected from the table of its own model. Its
                    // ForeignKey is recorded once per referenced model name, which decides the
                    // joins the caller adds.
                    for (ForeignField ff : _model.getForeignFields()) {
                        Field _f = ff.getForeignField();
                        if ((_f != null) && (!fieldMap.containsValue(_f))) {
                            builder.append(String.format("\t%s.\"%s\"%s,\n", new Object[]{_f.getModel().getTableName(), _f.getName(), (ff.getAlias() == null) || (ff.getAlias().isEmpty()) ? "" : " as \"" + ff.getAlias() + "\""}));
                            if (!fieldMap.containsValue(_f)) {
                                fieldMap.put(ff.getAlias(), _f);
                            }
                            ForeignKey _fk = ff.getForeignKey();
                            if (!foreignKeys.containsKey(_fk.getPkModel().getName())) {
                                foreignKeys.put(_fk.getPkModel().getName(), _fk);
                            }
                        }
                    }

                } else {
                    String aliasField = null;
                    // An "as" between word boundaries splits off an explicit alias: "name as n"
                    // selects the name field under alias n. Without one, the field's own alias is
                    // used.
                    Matcher m = Pattern.compile("\\bas\\b", 2).matcher(name);
                    if (m.find()) {
                        aliasField = name.substring(m.end()).trim();
                        name = name.substring(0, m.start()).trim();
                    }
                    Field _f = _model.getField(name);
                    if (_f != null) {
                        if ((StringUtils.isNullOrEmpty(aliasField)) && (!StringUtils.isNullOrEmpty(_f.getAlias()))) {
                            aliasField = _f.getAlias();
                        }
                        if (!fieldMap.containsValue(_f)) {
                            builder.append(String.format("\t%s.\"%s\"%s,\n", new Object[]{aliasFKey, _f.getName(), StringUtils.isNullOrEmpty(aliasField) ? "" : new StringBuilder().append(" as \"").append(aliasField).append("\"").toString()}));
                            fieldMap.put(aliasField, _f);
                        }
                    } else {
                        // A name the model does not know, such as "count(*)", is written through
                        // unchanged without a table alias.
                        builder.append(String.format("\t%s,\n", new Object[]{name}));
                    }
                }
            }
        }
        if (builder.length() > 0) {
            // Removes the comma from the final ",\n" and keeps the newline, so the "from" that
            // callers append starts on its own line.
            builder.delete(builder.length() - 2, builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * The same query without paging, as offset 0 and size 0.
     */
    @Override
    public EntitySet<Entity> selects(String modelName, String fields, String where, String orderBy) throws SQLException, ModelNotFoundException {
        return selects(modelName, fields, where, orderBy, 0, 0);
    }

    /**
     * Builds one from/join/where/order tail and uses it for both the count and the row query, so
     * both bind the same parameters in the same order. Returns null when the model or a connection
     * is missing. The connection is one this method opened, and it is closed at the end.
     */
    @Override
    public EntitySet<Entity> selects(String modelName, String fields, String where, String orderBy, int pageIndex, int pageSize) throws SQLException, ModelNotFoundException {
        EntitySet items = null;
        Model model = getModel(modelName);
        if (null == model) {
            Logger.debug("Can't found model " + modelName + "!");
        } else {
            Connection con = getConnection();
            if (null == con) {
                Logger.debug("Get database connection failure!");
            } else {
                // parseFields, parseWhere and parseOrderBy all add to this map, so the joins cover
                // fields named in any of the three clauses.
                Map<String, ForeignKey> foreignKeys = new HashMap();
                List<Parameter> params = new ArrayList();
                String fieldsText = parseFields(model, fields, foreignKeys);
                String whereText = parseWhere(model, where, foreignKeys, params);

                String orderByText = parseOrderBy(model, orderBy, foreignKeys);

                StringBuilder builder = new StringBuilder();
                builder.append("from\n");
                builder.append(new StringBuilder().append("\t").append(model.getTableName()).append("\n").toString());
                if (foreignKeys.size() > 0) {
                    builder.append(getJoinString(foreignKeys));
                }
                if (whereText.length() > 0) {
                    builder.append("where\n");
                    builder.append(String.format("\t%s\n", new Object[]{whereText}));
                }
                if (orderByText.length() > 0) {
                    builder.append("order by \n");
                    builder.append(orderByText);
                }
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                items = new EntitySet<Entity>(pageIndex, pageSize);
                // Paging is on when either value is non-zero. The total then comes from count(*)
                // over the same tail and is kept in the set's total count.
                if ((pageIndex != 0) || (pageSize != 0)) {
                    StringBuilder countBuilder = new StringBuilder().append("select\n").append("\tcount(*)\n").append(builder.toString());
                    try {
                        pstmt = con.prepareStatement(countBuilder.toString());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (null != pstmt) {
                        try {
                            // Placeholders are 1-based and are filled in the order parseWhere
                            // collected them.
                            for (int i = 0; (params.size() > 0) && (i < params.size()); i++) {
                                setParameter(pstmt, i + 1, params.get(i));
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            rs = pstmt.executeQuery();
                            if (rs.next()) {
                                items.setTotalCount(rs.getLong(1));
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } finally {
                            if (rs != null) {
                                try {
                                    rs.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                pstmt.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The row query is skipped when paging is on and the count is zero, or when the
                // count could not be read.
                if ((items.getTotalCount() > 0L) || ((pageIndex == 0) && (pageSize == 0))) {
                    StringBuilder sqlBuilder = new StringBuilder();
                    sqlBuilder.append("select\n");
                    sqlBuilder.append(fieldsText);
                    sqlBuilder.append(builder.toString());
                    if ((pageIndex != 0) || (pageSize != 0)) {
                        // pageIndex is used as a row offset and not as a page number: pageIndex 20
                        // with pageSize 10 gives "limit 20,10", rows 21 to 30.
                        sqlBuilder.append(String.format("\tlimit %d,%d", new Object[]{Integer.valueOf(pageIndex),
                                Integer.valueOf(pageSize)}));
                    }
                    try {
                        Logger.debug("Get %s,fields: %s,where: %s,order by: %s, offset : %d,limit : %d, Sql text: %s",
                                new Object[]{
                                        model.getName(),
                                        fields,
                                        where,
                                        orderBy,
                                        Integer.valueOf(pageIndex),
                                        Integer.valueOf(pageSize),
                                        sqlBuilder.toString()
                                });
                        pstmt = con.prepareStatement(sqlBuilder.toString());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (null != pstmt) {
                        try {
                            for (int i = 0; (params.size() > 0) && (i < params.size()); i++) {
                                setParameter(pstmt, i + 1, params.get(i));
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        try {
                            rs = pstmt.executeQuery();

                            read(rs, items, model, Entity.class);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } finally {
                            if (rs != null) {
                                try {
                                    rs.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                pstmt.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    /**
     * Single-row form without paging. The entity is whatever the inherited read(rs) builds from
     * the result set, and it is null when the model, connection or statement is missing. The
     * orderBy argument takes no part in the SQL built here.
     */
    @Override
    public Entity select(String modelName, String fields, String where, String orderBy) throws SQLException, ModelNotFoundException {
        Entity item = null;
        Model model = getModel(modelName);
        if (null == model) {
            Logger.debug("Can't found model " + modelName + "!");
        } else {
            Connection con = getConnection();
            if (null == con) {
                Logger.debug("Get database connection failure!");
            } else {
                Map<String, ForeignKey> foreignKeys = new HashMap();
                List<Parameter> params = new ArrayList();
                fields = parseFields(model, fields, foreignKeys);
                where = parseWhere(model, where, foreignKeys, params);

                StringBuilder builder = new StringBuilder();
                builder.append("select\n");
                builder.append(fields);

                builder.append("from\n");
                builder.append(new StringBuilder().append("\t").append(model.getTableName()).append("\n").toString());
                if (foreignKeys.size() > 0) {
                    builder.append(getJoinString(foreignKeys));
                }
                if (where.length() > 0) {
                    builder.append("where\n");
                    builder.append(String.format("\t%s\n", new Object[]{where}));
                }
                PreparedStatement pstmt = null;
                try {
                    pstmt = con.prepareStatement(builder.toString());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (null != pstmt) {
                    try {
                        for (int i = 0; (params.size() > 0) && (i < params.size()); i++) {
                            setParameter(pstmt, i + 1, params.get(i));
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    ResultSet rs = null;
                    try {
                        rs = pstmt.executeQuery();

                        item = read(rs);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        if (rs != null) {
                            try {
                                rs.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            pstmt.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return item;
    }

    /**
     * Resolves the model for the class through getModel(con, tClass), selects all fields and maps
     * the row to T. Any exception gives null, and the connection it opened is closed in every
     * case.
     */
    @Override
    public <T> T select(Class<T> tClass, String where, String orderBy) {
        Connection con = getConnection();
        if (null == con) {
            Logger.debug("Get database connection failure!");
            return null;
        }
        try {
            return select(con, getModel(con, tClass), "*", where, orderBy, tClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public <T> T get(Class<T> tClass, String id) {
        return null;
    }

    public <T> T get(Model model, Class<T> tClass, String id) {
        return null;
    }

    /**
     * Validates data for insert first; on failure the validation Result comes back as it is. Every
     * field except level-code fields is considered. An empty value takes the field's default.
     * Integer auto-increment fields are left out of the column list and remembered as the identity
     * field. Literal function values are turned into SQL functions, and all other values are bound
     * as typed parameters.
     */
    public Result<?> insert(Connection con, Model model, Map<String, ?> data) {
        Result<?> result = model.validate(data, true);
        if (!result.isSuccess()) {
            Logger.debug("Validate entity failure when insert,reason:" + result.getMessage());
        } else {
            PreparedStatement pstmt2 = null;
            int result2 = 0;
            StringBuilder fieldBuilder = new StringBuilder();
            StringBuilder builder = new StringBuilder();
            List<Parameter> params = new ArrayList();

            String id = null;
            String idValue = null;
            Field identityField = null;
            for (Field field : model.getFields()) {
                if (!field.isLevelCode()) {
                    String value = Entity.getValue(data, field
                            .getName(), field.getAlias());
                    // The default also fills a value that was given as an empty string, not only a
                    // missing one.
                    if ((StringUtils.isNullOrEmpty(value)) && (field.getDefaultValue() != null) &&
                            (!field.getDefaultValue().isEmpty())) {
                        value = field.getDefaultValue();
                    }
                    if ((field.getType() != DataType.Integer) || (!field.isAutoIncrement())) {
                        if (value != null) {
                            if (!value.isEmpty()) {
                                fieldBuilder.append("\"" + field.getName() + "\",");
                                // "sys_guid()" counts only for String fields, while "newid()" and
                                // "uuid()" count for any type. The first such field gets a quoted
                                // placeholder and becomes the identity field, so the row can be
                                // read back by that value. Later ones call uuid() in the statement
                                // itself.
                                if (((field.getType() == DataType.String) &&
                                        (value.trim().equalsIgnoreCase("sys_guid()"))) ||
                                        (value.trim().equalsIgnoreCase("newid()")) ||
                                        (value.trim().equalsIgnoreCase("uuid()"))) {
                                    if (id != null) {
                                        builder.append("uuid(),");
                                    } else {
                                        builder.append("'{:IDValue}',");
                                        id = "uuid()";
                                        identityField = field;
                                    }
                                } else if ((value.trim().equalsIgnoreCase("now()")) ||
                                        (value.trim().equalsIgnoreCase("sysdate")) ||
                                        (value.trim().replaceAll("\\)|\\(", "")
                                                .equalsIgnoreCase("current_timestamp"))) {
                                    builder.append("current_timestamp(),");
                                } else {
                                    builder.append("?,");
                                    params.add(new Parameter(field
                                            .getName(), getFieldValue(field, value), field
                                            .getType(), field.getLength()));
                                }
                            }
                        }
                    } else {
                        identityField = field;
                    }
                }
            }
            // Removes the trailing comma from both the column list and the value list.
            fieldBuilder.deleteCharAt(fieldBuilder.length() - 1);
            builder.deleteCharAt(builder.length() - 1);
            String sql = String.format("insert into %s(%s) values(%s)",
                    new Object[]{model.getTableName(), fieldBuilder.toString(),
                            builder.toString()});
            ResultSet rs;
            // The identity uuid is fetched before the insert with "select uuid() from dual". It
            // replaces the placeholder inside its quotes, so the insert and the re-read use the
            // same value.
            if (id != null) {
                try {
                    pstmt2 = con.prepareStatement("select " + id + " from dual");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (null != pstmt2) {
                    rs = null;
                    try {
                        rs = pstmt2.executeQuery();
                        if (rs.next()) {
                            idValue = rs.getString(1);
                            sql = sql.replace("{:IDValue}", idValue);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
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
                        pstmt2.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            PreparedStatement pstmt = null;
            try {
                pstmt = con.prepareStatement(sql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (null != pstmt) {
                try {
                    for (int i = 0; (params.size() > 0) && (i < params.size()); i++) {
                        setParameter(pstmt, i + 1, params.get(i));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    result2 = pstmt.executeUpdate();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // For an auto-increment identity, LAST_INSERT_ID() on the same connection returns the
            // id this insert generated.
            if ((result2 > 0) && (identityField != null) &&
                    (identityField.isAutoIncrement())) {
                try {
                    pstmt = con.prepareStatement("SELECT LAST_INSERT_ID()");
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        idValue = rs.getString(1);
                    }
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (pstmt != null) {
                        try {
                            pstmt.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }


            Entity entity = null;
            // Re-reads the new row by its identity value, which is written unquoted for Integer
            // fields and quoted otherwise. Without an identity value the Result has no entity.
            // Success in both branches means at least one row was inserted; a failed insert gives
            // false with no message.
            if ((result2 > 0) && (idValue != null)) {
                String sql2 = getSelectString(model,
                        new StringBuilder().append(model.getTableName()).append(".").append(identityField
                                .getName()).append("=").append(String.format(
                                identityField.getType() == DataType.Integer ? "%s" : "'%s'", new Object[]{idValue}))
                                .toString(), null);

                pstmt2 = null;
                try {
                    pstmt2 = con.prepareStatement(sql2);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (null != pstmt2) {
                    ResultSet rs2 = null;
                    try {
                        rs2 = pstmt2.executeQuery();
                        entity = read(rs2);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        if (rs2 != null) {
                            try {
                                rs2.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        pstmt2.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                result = new Result<Object>(result2 > 0, null, entity);
            } else {
                result = new Result<Object>(result2 > 0, null, entity);
            }
        }
        return result;
    }

    /**
     * Validates data for update, then builds "update ... set ... where ...". Primary-key values
     * and fields named in the where become conditions, and every other field with a non-empty
     * value is set. It refuses to run when there is no where and no primary-key value.
     */
    public Result<?> update(Connection con, Model model, Map<String, ?> data, String where) throws ModelNotFoundException {
        Result<?> result = model.validate(data, false);
        if (!result.isSuccess()) {
            Logger.debug("Validate entity failure when update,reason:" + result.getMessage());
        } else {
            Map<String, ForeignKey> foreignKeys = new HashMap();
            List<Parameter> params = new ArrayList();
            List<Field> usedFields = new ArrayList();
            StringBuffer whereBuffer = new StringBuffer();
            if ((where != null) && (!where.isEmpty())) {
                // REGEXP_WHERE finds brace tokens. "{name}" or "{alias.name}" is a field and
                // becomes alias.column. "{:value}" and "{?value}" are values bound as parameters,
                // typed by the field token before them. With "{code}={?A1}" the text becomes
                // "<table>.code=?" and A1 is bound as the code field's type.
                Matcher m = REGEXP_WHERE.matcher(where);
                Field field = null;
                while (m.find()) {
                    // Escaped closing braces are unescaped, then the outer braces are cut off the
                    // token.
                    String item = m.group().replaceAll("(\\\\})", "}");
                    item = item.substring(1, item.length() - 1);

                    String fieldName = null;
                    if (item.startsWith(":")) {
                        fieldName = item.substring(1);

                        // A value token with no field token before it is put into the SQL as its
                        // raw text instead of being bound.
                        if (field != null) {
                            // A quoted value loses the marker character and its quotes: the token
                            // ":'abc'" binds abc.
                            if (Pattern.matches("^('|\")(.|\\s)*\\1", fieldName)) {
                                fieldName = item.substring(2, item.length() - 1);
                            }
                            params.add(new Parameter(field.getName(),
                                    getFieldValue(field, fieldName), field.getType(),
                                    field.getLength()));

                            fieldName = "?";
                            // A field compared in the where is not also set by the set clause
                            // below.
                            usedFields.add(field);
                        }
                        m.appendReplacement(whereBuffer, Matcher.quoteReplacement(fieldName));
                    } else if (item.startsWith("?")) {
                        fieldName = item.substring(1);

                        if (field != null) {
                            if (Pattern.matches("^('|\")(.|\\s)*\\1", fieldName)) {
                                fieldName = item.substring(2, item.length() - 1);
                            }
                            params.add(new Parameter(field.getName(),
                                    getFieldValue(field, fieldName), field.getType(),
                                    field.getLength()));

                            fieldName = "?";
                            usedFields.add(field);
                        }
                        m.appendReplacement(whereBuffer, Matcher.quoteReplacement(fieldName));
                    } else {
                        String aliasFKey = null;

                        int pos = item.lastIndexOf(".");
                        String name = pos > 0 ? item.substring(pos + 1) : item;

                        Model _model = null;
                        if (pos > 0) {
                            KeyValuePair<String, Model> ffkey = parse(item.substring(0, pos),
                                    model, foreignKeys);
                            if (ffkey != null) {
                                _model = ffkey.getValue();
                                aliasFKey = ffkey.getKey().equalsIgnoreCase(_model.getName()) ? _model.getTableName() : ffkey.getKey();
                            }
                        } else {
                            aliasFKey = model.getTableName();
                            _model = model;
                        }
                        if (_model != null) {
                            field = _model.getField(name);
                            // A name the model does not know is left in the text as written.
                            item = field != null ?
                                    aliasFKey + "." + field.getName() : item;
                        }
                        m.appendReplacement(whereBuffer, item);
                    }
                }
                m.appendTail(whereBuffer);
            }
            StringBuilder builder = new StringBuilder();
            builder.append("update " + model.getTableName() + " set \n");
            List<Parameter> valueParams = new ArrayList();
            List<String> fieldStringList = new ArrayList();
            for (Field field : model.getFields()) {
                String value = Entity.getValue(data, field.getName(), field.getAlias());
                if ((!usedFields.contains(field)) && (value != null) &&
                        (!value.isEmpty())) {
                    // A primary-key field with a value becomes a condition and not an assignment,
                    // so the row is found by its key and the key itself is never changed. Its
                    // value joins params after the where values.
                    if (field.getPrimaryKey() != null) {
                        fieldStringList.add(model.getTableName() + "." + field.getName() + "=?");

                        usedFields.add(field);

                        params.add(new Parameter(field.getName(),
                                getFieldValue(field, value), field.getType(), field.getLength()));
                    } else {
                        builder.append("\t" + model.getTableName() + "." + field.getName() + "=");
                        // Same function-name handling as insert; here "sys_guid()" counts for
                        // every type.
                        if ((value.trim().equalsIgnoreCase("sys_guid()")) ||
                                (value.trim().equalsIgnoreCase("newid()")) ||
                                (value.trim().equalsIgnoreCase("uuid()"))) {
                            builder.append("uuid(),\n");
                        } else if ((value.trim().equalsIgnoreCase("now()")) ||
                                (value.trim().equalsIgnoreCase("sysdate")) ||
                                (value.trim().replaceAll("\\)|\\(", "").equalsIgnoreCase("current_timestamp"))) {
                            builder.append("current_timestamp(),\n");
                        } else if (((field.getType() == DataType.Integer) || (field.getType() == DataType.Float)) &&
                                Pattern.matches("^((?<!').)+[+\\-*/]((?!').)+$", value)) {
                            builder.append(parseWhere(model, value, foreignKeys, valueParams) + ",\n");
                        } else {
                            builder.append("?,\n");
                            valueParams.add(new Parameter(field.getName(),
                                    getFieldValue(field, value), field.getType(),
                                    field.getLength()));
                        }
                    }
                }
            }
            // Removes the last comma and keeps the newline before it.
            builder.deleteCharAt(builder.length() - 2);
            builder.append("\n");
            // Guard against an update that would match every row of the table.
            if ((whereBuffer.length() == 0) && (fieldStringList.size() == 0)) {
                return new Result<Object>(false, "Can't update without where or primary key values");
            }
            if ((whereBuffer.length() > 0) || (fieldStringList.size() > 0)) {
                builder.append("where\n");
                String whereTabs = "\t";
                // When the where reaches joined models, the conditions move into an exists
                // subquery that repeats the joins.
                if (foreignKeys.size() > 0) {
                    whereTabs = "\t\t\t";
                    builder.append("\texists (\n");
                    builder.append("\t\tselect\n");
                    builder.append("\t\t\t1\n");
                    builder.append("\t\tfrom \n");
                    builder.append("\t\t\t" + model.getTableName() + "\n");
                    if (foreignKeys.size() > 0) {
                        builder.append(getJoinString(foreignKeys).replace("\t", "\t\t\t"));
                    }
                    builder.append("\t\twhere\n");
                }
                // Primary-key conditions are ANDed after the where, which is put in parentheses so
                // its own "or" terms stay inside.
                if (fieldStringList.size() > 0) {
                    if (whereBuffer.length() > 0) {
                        whereBuffer.insert(0, "(");
                        whereBuffer.append(")\n " + whereTabs + " and ");
                    }
                    whereBuffer.append(StringUtils.join(fieldStringList.toArray(),
                            "\n" + whereTabs + "and "));
                }
                builder.append(whereBuffer.toString());
                if (foreignKeys.size() > 0) {
                    builder.append("\t)");
                }
            }
            PreparedStatement pstmt = null;
            int result2 = 0;
            try {
                pstmt = con.prepareStatement(builder.toString());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (null != pstmt) {
                try {
                    // The set-clause values take positions 1 to n. The extra increment then starts
                    // the where values at n+1: two set values fill 1 and 2, and the where values
                    // start at 3.
                    int i = 0;
                    for (; (valueParams.size() > 0) && (i < valueParams.size()); i++) {
                        setParameter(pstmt, i + 1, valueParams.get(i));
                    }
                    i++;
                    int j = 0;
                    for (; (params.size() > 0) && (j < params.size()); j++) {
                        setParameter(pstmt, j + i, params.get(j));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    result2 = pstmt.executeUpdate();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            // Reads back the rows matching the same where, binding only the where values from
            // position 1. The exists wrapper is not used here; getSelectString takes the joins.
            EntitySet<Entity> items = new EntitySet(0, 0);
            pstmt = null;
            try {
                pstmt = con.prepareStatement(getSelectString(model,
                        whereBuffer.toString(), foreignKeys));
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (null != pstmt) {
                ResultSet rs = null;
                try {
                    int j = 1;
                    for (; (params.size() > 0) && (j <= params.size()); j++) {
                        setParameter(pstmt, j, params.get(j - 1));
                    }
                    rs = pstmt.executeQuery();

                    read(rs, items, model, Entity.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (rs != null) {
                        try {
                            rs.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        pstmt.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Several matched rows give an EntitySet, one gives that Entity, and none give a bare
            // success or failure.
            if (result2 > 0) {
                if (items.size() > 1) {
                    return new Result(true, null, items);
                }
                if (items.size() == 1) {
                    return new Result(true, null, items.get(0));
                }
            }
            return new Result<Object>(result2 > 0, null);
        }
        return result;
    }

    /**
     * Counts rows matching the primary-key values found in data, matched by field name or alias.
     * Returns false when data has no key value, and also when the count query fails.
     */
    public boolean exists(Connection con, Model model, Map<String, ?> data) throws ModelNotFoundException {
        List<String> whereFields = new ArrayList();
        List<Field> usedFields = new ArrayList();
        List<Parameter> params = new ArrayList();
        for (PrimaryKey pk : model.getPrimaryKeys()) {
            for (Field field : pk.getFields()) {
                String value = Entity.getValue(data, field.getName(),
                        field.getAlias());
                // A field in more than one primary key is compared only once.
                if ((!usedFields.contains(field)) && (value != null) &&
                        (!value.isEmpty())) {
                    whereFields.add(model.getTableName() + "." + field.getName() + "=?");
                    params.add(new Parameter(field.getName(),
                            getFieldValue(field, value), field.getType(), field.getLength()));
                    usedFields.add(field);
                }
            }
        }
        if (whereFields.size() <= 0) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("select\n");
        builder.append("\tcount(*)\n");
        builder.append("from\n");
        builder.append("\t").append(model.getTableName()).append("\n");
        builder.append("where\n");
        builder.append(String.format("\t%s\n", new Object[]{StringUtils.join(whereFields.toArray(), " and ")}));
        long result = 0L;
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(builder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (null != pstmt) {
            ResultSet rs = null;
            try {
                for (int i = 0; i < params.size(); i++) {
                    setParameter(pstmt, i + 1, params.get(i));
                }
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    result = rs.getLong(1);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return result > 0L;
    }

    /**
     * Converts brace-style where text with parseWhere and deletes the matching rows. An empty
     * where leaves the statement with no where clause, which removes every row of the table.
     * Joined models move the conditions into an exists subquery. Success needs at least one
     * deleted row, and the count is the Result's value.
     */
    @Override
    public Result<Integer> delete(Connection con, Model model, String where) throws ModelNotFoundException {
        boolean check = false;
        int result = 0;
        Map<String, ForeignKey> foreignKeys = new HashMap();
        List<Parameter> params = new ArrayList();
        where = parseWhere(model, where, foreignKeys, params);
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("delete from %s\n", new Object[]{model
                .getTableName()}));
        if (where.length() > 0) {
            builder.append("where\n");
            if (foreignKeys.size() > 0) {
                builder.append("\texists (\n");
                builder.append("\t\tselect\n");
                builder.append("\t\t\t1\n");
                builder.append("\t\tfrom \n");
                builder.append("\t\t\t" + model.getTableName() + "\n");
                if (foreignKeys.size() > 0) {
                    builder.append(getJoinString(foreignKeys).replace("\t", "\t\t\t"));
                }
                builder.append("\t\twhere\n");
            }
            builder.append(where);
            if (foreignKeys.size() > 0) {
                builder.append("\t)");
            }
        }
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(builder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (null != pstmt) {
            try {
                for (int i = 0; (params.size() > 0) && (i < params.size()); i++) {
                    setParameter(pstmt, i + 1, params.get(i));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                result = pstmt.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return new Result(result > 0 ? true : check, null, Integer.valueOf(result));
    }

    /**
     * The text first goes through parseSqlText, then params are bound by position with setObject.
     * A result set is read into an EntitySet of Entity, whatever tClass is. When there are no
     * rows, or the statement only updated, the Result carries no value and succeeds only if no
     * SQLException message was recorded.
     */
    @Override
    public <T> Result<T> query(Connection con, String sql, Class<T> tClass, Object[] params) throws SQLException, ModelNotFoundException, QueryParseException {
        PreparedStatement pstmt = null;
        String message = null;
        sql = parseSqlText(sql, null);
        try {
            Logger.debug("Executing query : %s", sql);
            pstmt = con.prepareStatement(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            message = e.getMessage();
        }
        EntitySet<T> items = null;
        if (null != pstmt) {
            try {
                for (int i = 0; (params.length > 0) && (i < params.length); i++) {
                    pstmt.setObject(i + 1, params[i]);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                if (pstmt.execute()) {
                    items = new EntitySet();

                    read(pstmt.getResultSet(), (EntitySet) items, null, Entity.class);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                message = e.getMessage();
            }
            try {
                pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return (items ==
                null) || (items.size() <= 0) ? new Result<T>(StringUtils.isNullOrEmpty(message), message) : new Result(true, null, items);
    }

    /**
     * Counts the rows matching the brace-style where, with joins for any model it reaches.
     * Failures are printed and give 0.
     */
    @Override
    public long count(Connection con, Model model, String where) throws ModelNotFoundException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        long result = 0L;
        Map<String, ForeignKey> foreignKeys = new HashMap();
        List<Parameter> params = new ArrayList();
        where = parseWhere(model, where, foreignKeys, params);
        StringBuilder builder = new StringBuilder();
        builder.append("select\n");
        builder.append("\tcount(*)\n");
        builder.append("from\n");
        builder.append(new StringBuilder().append("\t").append(model.getTableName()).append("\n").toString());
        if (foreignKeys.size() > 0) {
            builder.append(getJoinString(foreignKeys));
        }
        if (where.length() > 0) {
            builder.append("where\n");
            builder.append(String.format("\t%s\n", new Object[]{where.toString()}));
        }
        try {
            pstmt = con.prepareStatement(String.format("%s", new Object[]{builder.toString()}));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (null != pstmt) {
            try {
                for (int i = 0; (params.size() > 0) && (i < params.size()); i++) {
                    setParameter(pstmt, i + 1, params.get(i));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    result = rs.getLong(1);
                }
            } catch (SQLException e) {
                e.printStackTrace();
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
                pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * "now()" in any case is returned in lower case. Text that DateUtils can parse becomes
     * str_to_date('<yyyy-MM-dd HH:mm:ss text>','%Y-%m-%d %H:%i:%s') so MySQL parses it the same
     * way. Text it cannot parse is returned unchanged.
     */
    @Override
    public String formatDate(String value) {
        if (value.equalsIgnoreCase("now()")) {
            value = "now()";
        } else {
            Date date = DateUtils.valueOf(value);
            if (date != null) {
                value = new StringBuilder().append("str_to_date('").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)).append("','").append(
                        "%Y-%m-%d %H:%i:%s").append("')").toString();
            }
        }
        return value;
    }

    public static void main(String[] args) {
    }

    /**
     * Inserts a Map/Entity as it is and any other object through its fields; an inserted row
     * comes back as the object's type.
     */
    @Override
    public <T> Result<T> insert(Connection connection, Model model, T obj) {
        return toResult(insert(connection, model, toMap(obj)), obj);
    }

    /**
     * Uses the model read from the table so primary keys are known, and turns the object into a
     * map for the key lookup.
     */
    @Override
    public <T> boolean exists(Connection connection, Model model, T obj) throws ModelNotFoundException {
        return exists(connection, getStoredModel(connection, model), toMap(obj));
    }

    /**
     * The model read from the table, for a model built from a class (no provider, no columns'
     * details); the given one when there is no such table.
     */
    private Model getStoredModel(Connection connection, Model model) {
        Model stored = getModel(connection, model.getName());
        return stored != null ? stored : model;
    }

    /**
     * Opens and closes its own connection and returns rows as Entity. The result is null when
     * there is no connection or the model cannot be found.
     */
    @Override
    public EntitySet<Entity> selects(Model model, String fields, String where, String order, int offset, int limit) {
        Connection con = getConnection();
        if (null == con) {
            Logger.debug("Get database connection failure!");
            return null;
        }
        try {
            return selects(con, model, fields, where, order, offset, limit, Entity.class);
        } catch (ModelNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With offset or limit set, the total count is read first and rows offset+1 to offset+limit
     * are returned.
     */
    @Override
    public <T> EntitySet<T> selects(Connection connection, Model model, String fields, String where, String order, int offset, int limit, Class<T> outputClass) throws ModelNotFoundException {
        Map<String, ForeignKey> foreignKeys = new HashMap<String, ForeignKey>();
        List<Parameter> params = new ArrayList<Parameter>();
        String fieldsText = parseFields(model, fields, foreignKeys);
        String whereText = parseWhere(model, where, foreignKeys, params);
        String orderText = parseOrderBy(model, order, foreignKeys);
        // The from/join/where tail is shared by the count and the row query; order by is added
        // only after the count has run.
        StringBuilder builder = new StringBuilder("from\n\t").append(model.getTableName()).append("\n");
        if (foreignKeys.size() > 0) {
            builder.append(getJoinString(foreignKeys));
        }
        if (whereText.length() > 0) {
            builder.append("where\n\t").append(whereText).append("\n");
        }
        EntitySet<T> items = new EntitySet<T>(offset, limit, model);
        if ((offset != 0) || (limit != 0)) {
            EntitySet<Entity> counts = new EntitySet<Entity>();
            // The count binds the same parameters again in the same order.
            execute(connection, "select count(*) as total " + builder, params.toArray(), counts, null, Entity.class);
            items.setTotalCount(counts.size() > 0 ? counts.get(0).getLong("total") : 0L);
            // A zero total returns the empty set without running the row query.
            if (items.getTotalCount() <= 0L) {
                return items;
            }
        }
        if (orderText.length() > 0) {
            builder.append("order by\n").append(orderText);
        }
        if ((offset != 0) || (limit != 0)) {
            // An offset with limit 0 gives "limit n,0", which returns no rows.
            builder.append(String.format("\tlimit %d,%d", offset, limit));
        }
        execute(connection, "select\n" + fieldsText + builder, params.toArray(), items, model, outputClass);
        return items;
    }

    /**
     * Runs as offset 0 and limit 1, so a count query runs first and the row query only when that
     * count is positive.
     */
    @Override
    public <T> T select(Connection connection, Model model, String fields, String where, String order, Class<T> outputClass) throws ModelNotFoundException {
        EntitySet<T> items = selects(connection, model, fields, where, order, 0, 1, outputClass);
        return items.size() > 0 ? items.get(0) : null;
    }

    /**
     * Updates a Map/Entity as it is and any other object through its fields; without a where the
     * row is found by the primary key values.
     */
    @Override
    public <T> Result<T> update(Connection connection, Model model, T obj, String where) throws ModelNotFoundException {
        return toResult(update(connection, model, toMap(obj), where), obj);
    }

    /**
     * Deletes the rows matching the where and the primary key values of the object.
     */
    @Override
    public <T> Result<Integer> delete(Connection connection, Model model, T filterObj, String where) throws ModelNotFoundException {
        // The stored model supplies the primary keys, which a model built from a class may lack.
        model = getStoredModel(connection, model);
        List<String> conditions = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(where)) {
            // The parentheses keep an "or" in the caller's where from escaping the ANDed key
            // conditions.
            conditions.add("(" + where + ")");
        }
        Map<String, ?> data = toMap(filterObj);
        for (PrimaryKey pk : model.getPrimaryKeys()) {
            for (Field field : pk.getFields()) {
                String value = Entity.getValue(data, field.getName(), field.getAlias());
                if (value != null) {
                    // Each key value becomes a brace condition for parseWhere: id 7 gives
                    // "{id}={?7}". Fields without a value in the object are skipped.
                    conditions.add(String.format("{%s}={?%s}", field.getName(), value));
                }
            }
        }
        // Same guard as update: without any condition the delete would remove every row.
        if (conditions.size() == 0) {
            return new Result<Integer>(false, "Can't delete without where or primary key values", 0);
        }
        return delete(connection, model, StringUtils.join(conditions.toArray(), " and "));
    }

    /**
     * Maps and null pass through unchanged; any other object becomes a map through
     * Entity.fromObject.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, ?> toMap(Object obj) {
        return obj == null || obj instanceof Map ? (Map<String, ?>) obj : Entity.fromObject(obj);
    }

    /**
     * The row read back is given as the object's type; a success without a row gives the object.
     */
    @SuppressWarnings("unchecked")
    private static <T> Result<T> toResult(Result<?> result, T obj) {
        // A successful Result without a value gets the original object. A read-back Entity is
        // converted to the object's class unless the caller passed a Map.
        if (result != null && result.isSuccess() && result.getReturnValue() == null) {
            ((Result<Object>) result).setReturnValue(obj);
        } else if (result != null && obj != null && !(obj instanceof Map) && result.getReturnValue() instanceof Entity) {
            ((Result<Object>) result).setReturnValue(((Entity) result.getReturnValue()).toObject(obj.getClass()));
        }
        return (Result<T>) result;
    }

    /**
     * Runs a select with the parameters (Parameter or plain values) and adds its rows to items.
     */
    private <T> void execute(Connection con, String sql, Object[] params, EntitySet<T> items, Model model, Class<T> outputClass) {
        if (isDebug()) {
            Logger.debug("Sql text: %s", sql);
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement(sql);
            for (int i = 0; (params != null) && (i < params.length); i++) {
                // The index is 1-based. The setParameter overload is chosen for each element's
                // runtime type.
                setParameter(pstmt, i + 1, params[i]);
            }
            rs = pstmt.executeQuery();
            read(rs, items, model, outputClass);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the SQL and its bindings from the query template and the caller's parameters. Any
     * exception is logged by the query name and gives an empty set.
     */
    @Override
    public <T> EntitySet<T> selects(Connection connection, Query query, Class<T> outputClass, Parameter[] params) {
        List<Parameter> values = new ArrayList<Parameter>();
        EntitySet<T> items = new EntitySet<T>();
        try {
            execute(connection, parseQuery(query, params, values), values.toArray(), items, null, outputClass);
        } catch (Exception e) {
            Logger.error("Query %s failure, %s", query.getName(), e.getMessage());
        }
        return items;
    }

    /**
     * Returns the first row or null. No limit is added, so every matching row is read.
     */
    @Override
    public <T> T select(Connection connection, Query query, Class<T> outputClass, Parameter[] params) {
        EntitySet<T> items = selects(connection, query, outputClass, params);
        return items.size() > 0 ? items.get(0) : null;
    }

    /**
     * Runs the query's template; rows come back as an EntitySet, a statement without rows gives
     * its update count.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> Result<T> query(Connection connection, Query query, Class<T> outputClass, Parameter[] params) throws QueryParseException, SQLException, ProviderNotFoundException {
        List<Parameter> values = new ArrayList<Parameter>();
        String sql = parseQuery(query, params, values);
        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement(sql);
            // Binds the values parseQuery collected, in the order it returned them.
            for (int i = 0; i < values.size(); i++) {
                setParameter(pstmt, i + 1, values.get(i));
            }
            if (pstmt.execute()) {
                EntitySet<Entity> items = new EntitySet<Entity>();
                read(pstmt.getResultSet(), items, null, Entity.class);
                return new Result(true, null, items);
            }
            // When the statement produced no result set, the update count is the value.
            return new Result(true, null, pstmt.getUpdateCount());
        } catch (SQLException e) {
            Logger.error("Query %s failure, %s", query.getName(), e.getMessage());
            return new Result<T>(false, e.getMessage());
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Parses the query text as a QueryParser template whose variables are the parameters; the
     * values to bind (the template's, else the query's own parameters, matched by name) go into
     * values.
     */
    private String parseQuery(Query query, Parameter[] params, List<Parameter> values) throws QueryParseException, SQLException, ProviderNotFoundException {
        Map<String, Object> variables = new CaseInsensitiveMap<String, Object>();
        for (int i = 0; (params != null) && (i < params.length); i++) {
            // A parameter with a null value falls back to its default value.
            variables.put(params[i].getName(), params[i].getValue() != null ? params[i].getValue() : params[i].getDefaultValue());
        }
        QueryParser parser = new QueryParser(this, query.getText());
        String sql = parser.parse(variables);
        // The parser's own parameters are used when the template declared any; otherwise the
        // query's declared parameters are used. Each one takes the caller's value of the same
        // name, ignoring case, when one was given.
        for (Parameter p : parser.getParameters().size() > 0 ? parser.getParameters() : query.getParameters()) {
            if (p.getName() != null && variables.containsKey(p.getName())) {
                p.setValue(variables.get(p.getName()));
            }
            values.add(p);
        }
        return sql;
    }

    /**
     * Runs as offset 0 and limit 1, so the count query runs before the single row is read.
     */
    @Override
    public <T> T select(Connection connection, String sql, Class<T> outputClass, Object[] params) throws ModelNotFoundException, QueryParseException, SQLException {
        EntitySet<T> items = selects(connection, sql, 0, 1, outputClass, params);
        return items.size() > 0 ? items.get(0) : null;
    }

    /**
     * The sql may be a QueryParser template; with offset or limit set, the total count is read
     * first.
     */
    @Override
    public <T> EntitySet<T> selects(Connection connection, String sql, int offset, int limit, Class<T> outputClass, Object[] params) throws ModelNotFoundException, QueryParseException, SQLException {
        // Resolves the template text before either statement is built.
        sql = parseSqlText(sql, null);
        EntitySet<T> items = new EntitySet<T>(offset, limit);
        if ((offset != 0) || (limit != 0)) {
            EntitySet<Entity> counts = new EntitySet<Entity>();
            // The count wraps the whole text as a derived table named t, so any select, grouped
            // ones included, can be counted.
            execute(connection, String.format("select count(*) as total from (%s) t", sql), params, counts, null, Entity.class);
            items.setTotalCount(counts.size() > 0 ? counts.get(0).getLong("total") : 0L);
            if (items.getTotalCount() <= 0L) {
                return items;
            }
            // The limit is appended after the text, so the text must not already end with its own
            // limit or a semicolon.
            sql = String.format("%s\nlimit %d,%d", sql, offset, limit);
        }
        execute(connection, sql, params, items, null, outputClass);
        return items;
    }

    /**
     * The database's tables with the prefix as models (name, description, and the create time as update time),
     * so loadModels saves the defined models whose table is missing or older.
     */
    @Override
    public Map<String, Model> prepareModels() throws SQLException {
        Connection con = getConnection();
        if (null == con) {
            return null;
        }
        Map<String, Model> models = new CaseInsensitiveMap<String, Model>();
        try {
            PreparedStatement pstmt = con.prepareStatement("select table_name, table_comment, create_time from information_schema.tables where table_schema = database()");
            ResultSet rs = pstmt.executeQuery();
            String prefix = getPrefix() == null ? "" : getPrefix();
            while (rs.next()) {
                // Tables are kept only when their names start with the prefix, ignoring case; an
                // empty or null prefix keeps every table.
                if (!rs.getString("table_name").toLowerCase().startsWith(prefix.toLowerCase())) {
                    continue;
                }
                Model model = new Model(getModelName(rs.getString("table_name")));
                model.setDescription(rs.getString("table_comment"));
                model.setUpdateTime(rs.getTimestamp("create_time"));
                models.put(model.getName(), model);
            }
            rs.close();
            // An SQLException is passed to the caller, but the connection is still closed in
            // finally.
            pstmt.close();
        } finally {
            con.close();
        }
        return models;
    }

    /**
     * Looks the model up by its name; a null model gives null.
     */
    @Override
    public Model getModel(Connection connection, Model model) {
        return model == null ? null : getModel(connection, model.getName());
    }

    @Override
    public Document getDocument(DocumentType type) {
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
                // The start date is cut to the start of its day and the end date moved to 23:59:59
                // of its day, so an end date at 15:30 still covers that whole day.
                andTimeRange(field, startDate == null ? null : DateUtils.valueOf(DateUtils.format(startDate, "yyyy-MM-dd")),
                        endDate == null ? null : DateUtils.valueOf(DateUtils.format(endDate, "yyyy-MM-dd") + " 23:59:59"));
            }

            @Override
            public void andTimeRange(String field, Date startTime, Date endTime) {
                if (startTime != null) {
                    // Adds brace conditions whose bounds become bound parameters when parseWhere
                    // turns them into SQL.
                    and("{%s} >= {?%s}", field, DateUtils.format(startTime, "yyyy-MM-dd HH:mm:ss"));
                }
                if (endTime != null) {
                    and("{%s} <= {?%s}", field, DateUtils.format(endTime, "yyyy-MM-dd HH:mm:ss"));
                }
            }
        };
    }

    @Override
    public Map<String, QueryPackage> prepareQueryPackages() throws SQLException {
        return null;
    }

    @Override
    public QueryPackage getQueryPackage(Connection connection, String id) {
        return null;
    }

    /**
     * Renders a value as a SQL literal: null becomes the word null, strings go through
     * formatString, and dates become a str_to_date call through formatDate. Booleans become 1 or
     * 0, so true gives "1", and any other value uses toString.
     */
    @Override
    public String getStringValue(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof String) {
            return formatString((String) value);
        } else if (value instanceof Date) {
            return formatDate(DateUtils.format((Date) value, "yyyy-MM-dd HH:mm:ss"));
        } else if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return value.toString();
    }

    /**
     * Qualifies a quoted column with the model text as given: ("orders", "id") gives orders."id".
     */
    @Override
    public String formatFieldName(String model, String fieldName) {
        return model + ".\"" + fieldName + "\"";
    }

    @Override
    public Query createQuery(QueryType type, String sql, String pkg) {
        return new Query(type, sql, pkg);
    }
}
