/*
 * Oracle implementation of the data provider. It opens connections from a lazily built c3p0 pool
 * or a JNDI data source, reads table, column, key and index metadata from the current user's
 * dictionary views and JDBC DatabaseMetaData into Model objects, and turns stored procedures into
 * QueryPackage skeletons that are expanded into full queries on demand. It also builds all SQL for
 * reads and writes in Oracle syntax: ROWNUM paging, sequences and sys_guid() for generated ids,
 * EXISTS subqueries when a condition needs joins, and CREATE/ALTER statements that save a Model
 * back as a table. The instance keeps lazy caches (table names, prepared models, query packages,
 * sequence names, compiled prefix patterns) that prepareModels and prepareQueryPackages fill and
 * the per-name lookups consult first. Tree models also get hierarchical level codes on insert and
 * on a parent change.
 */
package com.calrefen.data.oracle;

import com.calrefen.Document;
import com.calrefen.DocumentType;
import com.calrefen.KeyValuePair;
import com.calrefen.Result;
import com.calrefen.data.DataType;
import com.calrefen.data.Entity;
import com.calrefen.data.EntitySet;
import com.calrefen.data.Field;
import com.calrefen.data.ForeignField;
import com.calrefen.data.ForeignKey;
import com.calrefen.data.Index;
import com.calrefen.data.IndexField;
import com.calrefen.data.Model;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.Parameter;
import com.calrefen.data.PrimaryKey;
import com.calrefen.data.Provider;
import com.calrefen.data.ProviderNotFoundException;
import com.calrefen.data.Query;
import com.calrefen.data.QueryPackage;
import com.calrefen.data.QueryParseException;
import com.calrefen.data.QueryParser;
import com.calrefen.data.QueryType;
import com.calrefen.data.UniqueKey;
import com.calrefen.data.Unit;
import com.calrefen.data.Where;
import com.calrefen.excel.Excel;
import com.calrefen.javascript.Javascript;
import com.calrefen.javascript.Json;
import com.calrefen.log.LogLevel;
import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.DateUtils;
import com.calrefen.utils.StringUtils;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * 数据库操作的oracle实现
 *
 * Oracle implementation of Provider: builds Model objects from the current user's data dictionary
 * (USER_* views) and JDBC metadata, caching them in getModels().
 *
 * Oracle implementation of Provider: creates or alters tables from a Model and maps stored
 * procedures of the current schema into QueryPackage objects keyed by Pascal-case name.
 *
 * The {@code OracleProvider} class extends the {@link Provider} for Oracle databases.
 *
 * 描述：Orail 数据库的 SQL 语言生成器.
 *
 * Oracle flavour of Provider: maps Object out-parameters, builds an Excel data dictionary of the
 * models and derives tree level codes.
 */
public class OracleProvider extends Provider {

    /**
     * Attribute key read by getPackagePrefix; when the attribute is empty the prefix "PKG_" is
     * used instead.
     */
    private static final String ATTRIBUTE_PACKAGE_PREFIX = "package-prefix";

    /**
     * Attribute key read by getSequencePrefix; its value is put in front of every sequence name
     * built as prefix + TABLE + "_" + COLUMN.
     */
    private static final String ATTRIBUTE_SEQUENCE_PREFIX = "sequence-prefix";

    /**
     * 分页查询的sql
     */
    private static final String SQL_PAGED_SELECTS = "SELECT * FROM (\n  SELECT \n    ROWNUM as \"rownum\",\n    RESULT.*\n   FROM (%s)RESULT\n) WHERE \"rownum\" BETWEEN %d AND %d";

    /**
     * 查索引的sql
     */
    private static final String SQL_QUERY_INDEXES = "SELECT\n   INDEX_NAME\n  ,INDEX_TYPE\n  ,TABLE_NAME\n  ,UNIQUENESS\nFROM \n  USER_INDEXES\nWHERE\n   TABLE_NAME = UPPER('%s')";

    /**
     * 判断是否存在指定索引的sql
     */
    private static final String SQL_QUERY_INDEX_EXISTS = "SELECT\n   INDEX_NAME\nFROM \n  USER_INDEXES\nWHERE \n  INDEX_NAME = UPPER('%s')";

    /**
     * 查询指定索引信息的sql
     */
    private static final String SQL_QUERY_INDEX_FIELDS =
            "SELECT \n\t USER_IND_COLUMNS.COLUMN_NAME\n\t,USER_IND_COLUMNS.DESCEND AS \"ORDER\"\n\t,USER_IND_EXPRESSIONS.COLUMN_EXPRESSION AS \"EXPRESSION\"\n" +
                    "FROM \n" +
                    "\tUSER_IND_COLUMNS\n" +
                    "\tLEFT JOIN USER_IND_EXPRESSIONS ON USER_IND_EXPRESSIONS.INDEX_NAME = USER_IND_COLUMNS.INDEX_NAME AND USER_IND_COLUMNS.COLUMN_POSITION = USER_IND_EXPRESSIONS.COLUMN_POSITION\n" +
                    "WHERE\n\tUSER_IND_COLUMNS.INDEX_NAME = UPPER('%s')";

    /**
     * 查询数据库是否存在指定过程的sql
     */
    private static final String SQL_QUERY_IS_EXIST = "SELECT \n\tOBJECT_NAME \nFROM \n\tDBA_STORED_SETTINGS\nWHERE \n\tOBJECT_TYPE IN ('PROCEDURE','PACKAGE') \n\tAND OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER') \n\tAND OBJECT_NAME = UPPER('%s')";

    /**
     * 根据代码结构查询记录最高层级的sql
     */
    private static final String SQL_QUERY_MAX_LEVEL_BY_SEPARATOR =
            "SELECT * FROM (\n" +
                    "\tSELECT * FROM (\n" +
                    "\t\tSELECT \n" +
                    "\t\t\t{parentid} as parentid,\n" +
                    "\t\t\tTO_NUMBER(\n" +
                    "\t\t\t\tCASE INSTR({level_code},'{separator}',-1,1) \n" +
                    "\t\t\t\t\tWHEN 0 THEN {level_code}\n" +
                    " \t\t\t\t\tELSE SUBSTR({level_code},INSTR({level_code},',',-1,1)+1)\n" +
                    " \t\t\t\tend) as MAX_CODE \n" +
                    "\t\tFROM \n" +
                    "\t\t\t{table_name}\n" +
                    "\t\tWHERE\n" +
                    " \t\t\t{level_code} is not null\n" +
                    "\t\t\tand {parentid}='{parent_value}'" +
                    "\t\tORDER BY MAX_CODE DESC\n" +
                    "\t)\n" +
                    "\tWHERE \n" +
                    "\t\tROWNUM = 1\n" +
                    ")C FULL JOIN ( \n" +
                    "\tSELECT {id} AS ID,{level_code} as PARENT_CODE FROM {table_name} WHERE {id}='{parent_value}'\n" +
                    ")P ON C.PARENTID = P.ID";

    /**
     * Template whose brace placeholders are replaced as plain text, with the parent value quoted
     * inline. MAX_CODE is the last level_width characters of the code: for width 3 and code
     * "001002" the start is (6 / 3 - 1) * 3 + 1 = 4, giving "002". getLevelCode builds an
     * equivalent text that uses ? placeholders for the parent value.
     */
    private static final String SQL_QUERY_MAX_LEVEL_BY_WIDTH = "SELECT * FROM (\n" +
            "\tSELECT * FROM (\n" +
            "\t\tSELECT \n" +
            "\t\t\t {parentid} as PARENTID\n" +
            "\t\t\t,SUBSTR({level_code},(LENGTH({level_code}) / {level_width} - 1) * {level_width} + 1,LENGTH({level_code})) as MAX_CODE \n" +
            "\t\tFROM \n" +
            "\t\t\t{table_name}\n" +
            "\t\tWHERE\n" +
            "\t\t\t{level_code} IS NOT NULL\n" +
            "\t\t\tAND {parentid}='{parent_value}'\n" +
            "\t\tORDER BY MAX_CODE DESC\n" +
            "\t)\n" +
            "WHERE \n" +
            "\tROWNUM = 1\n" +
            ")C FULL JOIN (\n" +
            "\tSELECT {id} AS ID,{level_code} AS PARENT_CODE FROM {table_name} WHERE {id}='{parent_value}'\n" +
            ")P ON C.PARENTID = P.ID";

    /**
     * 查询系统包或包程序的参数sql
     */
    private static final String SQL_QUERY_PARAMETER =
            "SELECT \n" +
                    "  ARGUMENT_NAME\n" +
                    " ,DATA_TYPE\n" +
                    " ,DEFAULTED\n" +
                    " ,DEFAULT_VALUE\n" +
                    " ,DATA_LENGTH\n" +
                    " ,DATA_PRECISION\n" +
                    " ,DATA_SCALE\n" +
                    " ,CHAR_USED\n" +
                    " ,IN_OUT\n" +
                    "FROM \n" +
                    "  ALL_ARGUMENTS\n" +
                    "WHERE  \n" +
                    "  OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER')\n" +
                    "  AND PACKAGE_NAME %s \n" +
                    "  AND OBJECT_NAME = UPPER('%s')\n" +
                    "ORDER BY SEQUENCE asc";

    /**
     * 查询包和包中的过程的sql
     */
    private static final String SQL_QUERY_PROCEDURE =
            "SELECT \n" +
                    "\t DBA_PROCEDURES.OBJECT_ID\n" +
                    "\t,DBA_PROCEDURES.OBJECT_NAME\n" +
                    "\t,DBA_PROCEDURES.PROCEDURE_NAME\n" +
                    "\t,DBA_PROCEDURES.OBJECT_TYPE \n" +
                    "\t,USER_OBJECTS.LAST_DDL_TIME \n" +
                    "FROM  \n" +
                    "\tDBA_PROCEDURES \n" +
                    "\tLEFT JOIN USER_OBJECTS ON USER_OBJECTS.OBJECT_ID = DBA_PROCEDURES.OBJECT_ID \n" +
                    "WHERE  \n" +
                    "\tDBA_PROCEDURES.OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER') \n" +
                    "\tAND DBA_PROCEDURES.OBJECT_TYPE IN ('PROCEDURE','PACKAGE') \n" +
                    "\tAND DBA_PROCEDURES.SUBPROGRAM_ID > 0 \n";

    /**
     * 查询指定序列的sql
     */
    private static final String SQL_QUERY_SEQUENCE = "select SEQUENCE_NAME from USER_SEQUENCES where UPPER(SEQUENCE_NAME)=UPPER('%s')";

    /**
     * 查询所有序列sql
     */
    private static final String SQL_QUERY_SEQUENCES = "select SEQUENCE_NAME from USER_SEQUENCES";

    /**
     * 查询所有表的sql
     */
    private static final String SQL_QUERY_TABLES = "SELECT \n   OBJECT_NAME\n  ,LAST_DDL_TIME\n  ,USER_TAB_COMMENTS.COMMENTS\nFROM \n  USER_OBJECTS\n  LEFT JOIN USER_TAB_COMMENTS ON USER_TAB_COMMENTS.TABLE_NAME = USER_OBJECTS.OBJECT_NAME\nWHERE\n UPPER(OBJECT_TYPE) = 'TABLE'\n AND UPPER(USER_TAB_COMMENTS.TABLE_TYPE) = 'TABLE'";

    /**
     * 查询数据库中指定数据表sql
     */
    private static final String SQL_QUERY_TABLE_NAME = "SELECT TABLE_NAME FROM USER_TABLES WHERE UPPER(TABLE_NAME) = UPPER('%s')";

    /**
     * 查询指定数据表结构的sql
     */
    private static final String SQL_QUERY_TABLE_STRUCTURE =
            "SELECT \n" +
                    "\tUSER_TAB_COLUMNS.COLUMN_NAME,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_TYPE,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_LENGTH,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_PRECISION,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_SCALE,\n" +
                    "\tUSER_TAB_COLUMNS.NULLABLE,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_DEFAULT,\n" +
                    "\tUSER_TAB_COLUMNS.CHAR_USED,\n" +
                    "\tUSER_COL_COMMENTS.COMMENTS\n" +
                    "FROM \n" +
                    "\tUSER_TAB_COLUMNS \n" +
                    "\tLEFT JOIN USER_COL_COMMENTS ON USER_TAB_COLUMNS.TABLE_NAME = USER_COL_COMMENTS.TABLE_NAME \n" +
                    "\tAND USER_COL_COMMENTS.COLUMN_NAME = USER_TAB_COLUMNS.COLUMN_NAME\n" +
                    "WHERE \n" +
                    "\tuser_tab_columns.table_name='%s'\n" +
                    "\tORDER BY USER_TAB_COLUMNS.COLUMN_ID ASC";

    /**
     * Format template taking one table name; returns that table's LAST_DDL_TIME. saveModel runs
     * the same text inline to decide whether a stored model is newer than the table.
     */
    private static final String SQL_QUERY_TABLE_UPDATE_TIME = "SELECT\n  LAST_DDL_TIME\nFROM \n  USER_OBJECTS\nWHERE \n  UPPER(OBJECT_NAME) = UPPER('%s')\n  AND UPPER(OBJECT_TYPE) = 'TABLE'";

    /**
     * Format template taking a constraint name, matched case-insensitively; each row is one column
     * of that constraint.
     */
    private static final String SQL_QUERY_UNIQUE_FIELDS = "SELECT  \n\tCOLUMN_NAME  as NAME \nFROM \n\tUSER_CONS_COLUMNS  LEFT JOIN USER_CONSTRAINTS ON USER_CONS_COLUMNS.CONSTRAINT_NAME = USER_CONSTRAINTS.CONSTRAINT_NAME  \nWHERE \n\tUPPER(USER_CONSTRAINTS.CONSTRAINT_NAME) = UPPER('%s')";

    /**
     * The %S conversion of String.format upper-cases its argument, so the table name arrives
     * upper-cased before UPPER is applied as well; CONSTRAINT_TYPE 'U' limits rows to unique
     * constraints.
     */
    private static final String SQL_QUERY_UNIQUE_NAMES = "select CONSTRAINT_NAME AS NAME from USER_CONSTRAINTS where upper(table_name) = upper('%S') and CONSTRAINT_TYPE='U'";

    /**
     * Two-argument template: a constraint type letter and a constraint name. The existence checks
     * below pass P for primary keys, R for foreign keys and U for unique keys.
     */
    private static final String SQL_QUERY_USER_CONSTRAINTS = "SELECT  \n\tCONSTRAINT_NAME\nFROM\n\tUSER_CONSTRAINTS\nWHERE \n  CONSTRAINT_TYPE = '%s'\n  AND upper(CONSTRAINT_NAME) = upper('%s')";

    /**
     * 判断约束中是否存在制定列名的语句
     */
    private static final String SQL_QUERY_USER_CONSTRAINTS_COLUMNS = "SELECT \n  USER_CONS_COLUMNS.* \nFROM\n   USER_CONS_COLUMNS,\n   USER_CONSTRAINTS\nWHERE\n   USER_CONS_COLUMNS.CONSTRAINT_NAME = USER_CONSTRAINTS.CONSTRAINT_NAME\n   AND USER_CONSTRAINTS.CONSTRAINT_TYPE = '%s'\n   AND USER_CONSTRAINTS.TABLE_NAME = UPPER('%s')\n  AND USER_CONS_COLUMNS.COLUMN_NAME = UPPER('%s')";

    /**
     * 类oracle方法的正则语句
     */
    private static final Pattern PATTERN_ORACLE_FUNCTION = Pattern.compile("(bitand|nvl|empty_blob|ascii|chr|concat|initcap|instr|length|lower|upper|lpad|ltrim|substr|replace|abs|acos|asin|atan|ceil|cos|floor|exp|cosh|ln|log|mod|power|round|sign|sin|sqrt|tan|tanh|trunc|to_char|last_day|months_between|next_day)\\(((?!\\)).)*\\)", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    /**
     * 提示性注释的正则语句
     */
    private static final Pattern PATTERN_ORACLE_HINT = Pattern.compile("\\/\\*\\+((?!\\*\\/)(.|\r|\n))+\\*\\/", Pattern.MULTILINE);

    /**
     * 运算表达式的正则语句
     */
    private static final Pattern PATTERN_OPERATOR = Pattern.compile("^((?<!').)+[+\\-*/]((?!').)+$", Pattern.MULTILINE);

    /**
     * oracle获取GUID的方法的正则表达式
     */
    private static final Pattern PATTERN_NEWID = Pattern.compile("(['\"]?)(sys_guid|newid)\\(\\)\\1", Pattern.CASE_INSENSITIVE);

    /**
     * 存储过程调用语句的正则表达式
     */
    private static final Pattern PATTERN_PROCEDURE_CALL = Pattern.compile("^\\s*\\{CALL((?!\\}).|\r|\n)+\\}\\s*$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    /**
     * 存储过程参数列表的正则表达式
     */
    private static final Pattern PATTERN_PROCEDURE_PARAMETER = Pattern.compile("\\(\\s*\\?\\s*(\\,\\s*\\?\\s*)*\\)\\s*$", Pattern.MULTILINE);

    /**
     * 本机地址、主机名及操作系统信息
     */
    private static String USER = "";

    static {
        // Identifies the machine for the "creater" and "modifier" attributes that saveModel
        // writes: first the local address and host name, joined by a comma.
        try {
            InetAddress addr = InetAddress.getLocalHost();

            USER = String.format("%s,%s", new Object[]{addr.getHostAddress().toString(), addr.getHostName().toString()});

        } catch (UnknownHostException e) {

            // On a failed lookup USER stays empty, and the next step then leaves out the
            // separating comma.
            e.printStackTrace();
        }

        // Appends OS name and version, so USER reads "address,host,os version" or only "os
        // version" when the host lookup failed.
        Properties props = System.getProperties();
        USER += String.format("%s%s %s", new Object[]{!StringUtils.isNullOrEmpty(USER) ? "," : "", props.getProperty("os.name"), props.getProperty("os.version")});
    }

    /**
     * Built once on the first getConnection call with type "jdbc" and reused for every later
     * connection of this provider.
     */
    private ComboPooledDataSource comboPooledDataSource;
    /**
     * JNDI context and the data source found through it are looked up once and then reused; a
     * failed lookup leaves them null and is retried on the next call.
     */
    private Context context = null;
    private DataSource dataSource = null;
    /**
     * Compiled "^prefix" patterns keyed by prefix text, case-insensitively, so each prefix is
     * compiled only once.
     */
    private Map<String, Pattern> patternPrefixs;
    /**
     * Models keyed by model name, case-insensitive. prepareModels replaces the whole map with bare
     * models (no fields); getModel adds single entries and later fills in fields.
     */
    private Map<String, Model> preparedModels;
    /**
     * Package skeletons keyed by Pascal-case package name; each holds queries with names only, and
     * getQueryPackage later expands them from ALL_ARGUMENTS.
     */
    private Map<String, QueryPackage> preparedQueryPackages;
    private String schemaName;
    /**
     * Names of all user sequences, loaded by getSequenceName on first need and extended with names
     * found later one by one.
     */
    private List<String> sequenceNames;
    private String sequencePrefix;
    /**
     * Raw table names seen in USER_TABLES or USER_OBJECTS, case-insensitive; isTableExist answers
     * from here before querying.
     */
    private Map<String, String> tableNames;
    private String packagePrefix;

    /**
     * 获取序列名称的前缀
     */
    private String getSequencePrefix() {
        // Only a non-empty attribute is cached, so an empty attribute is read again on every call.
        if (StringUtils.isNullOrEmpty(sequencePrefix)) {
            sequencePrefix = getAttribute(ATTRIBUTE_SEQUENCE_PREFIX);
        }

        return sequencePrefix;
    }

    /**
     * 获取包名称的前缀
     */
    private String getPackagePrefix() {
        // The "PKG_" fallback is returned but never stored, so packagePrefix stays empty and the
        // attribute is consulted again next time.
        if (StringUtils.isNullOrEmpty(packagePrefix)) {
            packagePrefix = getAttribute(ATTRIBUTE_PACKAGE_PREFIX);
        }

        return StringUtils.isNullOrEmpty(packagePrefix) ? "PKG_" : packagePrefix;
    }

    /**
     * 获取数据库连接
     */
    @Override
    public Connection getConnection() throws SQLException {
        // The "type" connection setting picks the source: "jdbc" for the pooled driver, "jndi" for
        // a looked-up data source. Any other value returns null, and callers such as saveModel
        // check for that.
        Connection connection = null;

        String type = this.getConnectionString("type");

        if (type.equalsIgnoreCase("jdbc")) {
            if (this.comboPooledDataSource == null) {
                this.comboPooledDataSource = new ComboPooledDataSource();
                // Checkout waits at most 10000 ms for a free connection; maxStatements 0 turns off
                // c3p0's statement cache.
                this.comboPooledDataSource.setCheckoutTimeout(10000);
                this.comboPooledDataSource.setMaxStatements(0);
                try {
                    this.comboPooledDataSource.setDriverClass("oracle.jdbc.OracleDriver");
                    this.comboPooledDataSource.setJdbcUrl(this.getConnectionString("url"));
                    this.comboPooledDataSource.setUser(this.getConnectionString("username"));
                    this.comboPooledDataSource.setPassword(this.getConnectionString("password"));

                } catch (PropertyVetoException anE) {
                    // A rejected setting is only printed; the pool is still used with whatever
                    // settings it did accept.
                    anE.printStackTrace();
                }
            }

            // Each call checks out its own pooled connection; callers close it, which returns it
            // to the pool.
            connection = this.comboPooledDataSource.getConnection();

        } else if (type.equalsIgnoreCase("jndi")) {

            // The environment is rebuilt on every call but only used while the context is still
            // null.
            Hashtable environment = new Hashtable();
            environment.put("java.naming.factory.initial", this.getConnectionString("factory"));
            environment.put("java.naming.provider.url", this.getConnectionString("url"));

            if (this.context == null) {
                try {
                    this.context = new InitialContext(environment);

                } catch (NamingException anE) {
                    anE.printStackTrace();

                    // A failed context creation returns null; the context stays null, so the next
                    // call tries again.
                    return connection;
                }
            }

            if (this.context != null && this.dataSource == null) {
                try {
                    this.dataSource = (DataSource) this.context.lookup(this.getConnectionString("name"));

                } catch (NamingException e) {

                    e.printStackTrace();
                    return connection;
                }
            }

            // Reached with a null data source only when the lookup failed earlier in this call;
            // the method then returns null.
            if (this.dataSource != null) {
                connection = this.dataSource.getConnection();
            }
        }

        return connection;
    }

    /**
     * Returns the cached "^prefix" pattern for the given prefix, compiling it on first use with
     * flag value 2. The prefix text is inserted into the regular expression as is. For a null or
     * empty prefix nothing is compiled and the lookup normally yields null, which makes callers
     * keep names unchanged.
     */
    public Pattern getPatternPrefix(String propertyName) {
        if (this.patternPrefixs == null) {
            this.patternPrefixs = new CaseInsensitiveMap();
        }

        if (!StringUtils.isNullOrEmpty(propertyName) && !this.patternPrefixs.containsKey(propertyName)) {
            this.patternPrefixs.put(propertyName, Pattern.compile(String.format("^%s", propertyName), 2));
        }

        return this.patternPrefixs.get(propertyName);
    }

    /**
     * 查询所有数据表名
     */
    @Override
    public List<String> getModelNames() throws SQLException {
        // Lists every table in USER_TABLES, converts each name through getModelName (prefix
        // stripped, Pascal case) and records the raw name in tableNames. Returns null when no
        // connection is available or the statement cannot be prepared; the connection is closed in
        // the finally block.
        try {

            List modelNames = null;
            Connection connection = this.getConnection();

            if (connection != null) {

                PreparedStatement statement = null;

                try {
                    statement = connection.prepareStatement("SELECT TABLE_NAME FROM USER_TABLES");

                } catch (SQLException e) {

                    e.printStackTrace();
                }

                // tableNames is shared with prepareModels and isTableExist; it only grows, it is
                // never cleared here.
                if (this.tableNames == null) {
                    this.tableNames = new CaseInsensitiveMap();
                }

                if (statement != null) {

                    modelNames = new ArrayList();
                    ResultSet resultSet = null;

                    try {
                        resultSet = statement.executeQuery();

                        while (resultSet.next()) {

                            String tableName = resultSet.getString("TABLE_NAME");
                            modelNames.add(this.getModelName(tableName));

                            this.tableNames.put(tableName, tableName);
                        }

                    } catch (SQLException sqlex) {

                        sqlex.printStackTrace();

                    } finally {

                        if (resultSet != null) {

                            try {

                                resultSet.close();

                            } catch (SQLException e) {

                                e.printStackTrace();
                            }
                        }

                        if (statement != null) {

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
                        }
                    }
                }
            }

            return modelNames;
        } catch (Throwable thrown) {
            // Passes any Throwable on unchanged, so callers get the original SQLException or
            // runtime exception.
            throw rethrow$(thrown);
        }
    }

    /**
     * 预先加载数据模型
     */
    @Override
    public Map<String, Model> prepareModels() throws SQLException {
        // Loads bare models for all tables (name, description, update time, no fields) into a
        // fresh preparedModels map and adds each raw table name to tableNames. getModel later
        // finds these by name and loads their columns. Returns null without a connection.
        try {

            Map models = null;
            Connection connection = this.getConnection();

            if (connection != null) {

                PreparedStatement statement = null;

                try {

                    // SQL_QUERY_TABLES joins USER_OBJECTS to USER_TAB_COMMENTS so each row carries
                    // the table comment and LAST_DDL_TIME.
                    statement = connection.prepareStatement(SQL_QUERY_TABLES.replaceAll("\\{prefix\\}", this.getPrefix()));

                } catch (SQLException ex) {

                    ex.printStackTrace();

                }

                // Each call replaces the previous map, so models prepared earlier but no longer
                // listed disappear from it.
                this.preparedModels = new CaseInsensitiveMap();

                if (this.tableNames == null) {
                    this.tableNames = new CaseInsensitiveMap();
                }

                ResultSet resultSet = null;

                try {

                    resultSet = statement.executeQuery();

                    while (resultSet.next()) {

                        String tableName = resultSet.getString("OBJECT_NAME");

                        // Keyed by the converted model name, not the table name, so lookups by
                        // model name work case-insensitively.
                        Model e = this.createModel(resultSet.getString("OBJECT_NAME"), resultSet.getString("COMMENTS"), resultSet.getTimestamp("LAST_DDL_TIME"));
                        this.preparedModels.put(e.getName(), e);

                        this.tableNames.put(tableName, tableName);
                    }

                } catch (SQLException e) {

                    e.printStackTrace();

                } finally {

                    if (resultSet != null) {

                        try {

                            resultSet.close();

                        } catch (SQLException closeError) {

                            closeError.printStackTrace();
                        }
                    }

                    if (statement != null) {

                        try {

                            statement.close();

                        } catch (SQLException closeError) {

                            closeError.printStackTrace();
                        }
                    }

                    try {

                        connection.close();

                    } catch (SQLException e) {

                        e.printStackTrace();
                    }
                }

                // Returns the live map, not a copy; getModel keeps adding entries to the same
                // object.
                models = this.preparedModels;
            }

            return models;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Throws any Throwable without wrapping it; the compiler takes it as unchecked.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow$(Throwable thrown) throws E {
        // Declared to return RuntimeException so callers can write "throw rethrow$(t)" and the
        // compiler treats the branch as finished.
        throw (E) thrown;
    }

    /**
     * Current schema of the session, fetched once and cached; getModel passes it to the
     * DatabaseMetaData key lookups. Any failure is printed and null is returned, and the query is
     * retried on the next call.
     */
    public String getSchemaName() {
        if(StringUtils.isNullOrEmpty(schemaName)) {
            try {
                schemaName = (String) this.first("SELECT SYS_CONTEXT('USERENV','CURRENT_SCHEMA') FROM DUAL", String.class, null);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (ModelNotFoundException e) {
                e.printStackTrace();
            } catch (QueryParseException e) {
                e.printStackTrace();
            }
        }
        return schemaName;
    }

    /**
     * Builds a bare Model for one table. When the table name starts with the provider prefix, the
     * prefix is removed and recorded on the model: with prefix "T_", "T_USER_INFO" leaves
     * "USER_INFO" and prefix "T_"; otherwise the full name is kept with an empty prefix. The
     * remainder goes through toPascalCase to become the model name.
     */
    private Model createModel(String tableName,String comments,Date updateTime) {
        String name, prefix;
        Matcher matcher = null;
        if(getPatternPrefix(getPrefix()) != null) {
            matcher = getPatternPrefix(getPrefix()).matcher(tableName);
            if(matcher.find()) {
                name = matcher.replaceFirst("");
                prefix = getPrefix();
            } else {
                name = tableName;
                prefix = "";
            }
        } else {
            name = tableName;
            prefix = "";
        }
        name = StringUtils.toPascalCase(name);
        Model model = new Model(name);
        model.setTableName(tableName);
        model.setProvider(this);
        model.setPrefix(prefix);
        Javascript.JSObject jsObject = null;
        // A table comment that is a JSON object is applied onto the model as properties (this is
        // how saveModel stores description, type, prefix and attributes); any other text becomes
        // the description.
        if(!StringUtils.isBlankString(comments)) {
            comments = comments.trim();
            if(Json.isJsonObject(comments)) {
                jsObject = Json.fromJson(comments);
            }
        }
        if(jsObject != null) {
            jsObject.set(model);
        } else {
            model.setDescription(comments);
        }
        // The update time only moves forward: LAST_DDL_TIME replaces the model's time when it is
        // later, so a model newer than the table keeps its own time.
        if(updateTime!=null&&model.getUpdateTime().getTime()<updateTime.getTime()) {
            model.setUpdateTime(updateTime);
        }
        return model;

    }

    /**
     * Get model by name, loading it from the database table when it is not cached.
     * @param connection
     * @param modelName
     * @return
     */
    @Override
    public synchronized Model getModel(Connection connection, String modelName) {
        // Finds a model by name: first the provider's loaded models from getModels(), then
        // preparedModels, then a single-table query. A model taken from the last two sources still
        // goes through getModel(connection, model), which loads fields, keys and indexes and
        // registers it. Returns null when no table matches.
        ResultSet r = null;
        Model cm = null;
        //如果表名存在下划线需要转化
        if(modelName.indexOf("_")>=0) {
            // A name with underscores is taken as a table name and converted, so "T_USER_INFO" and
            // "UserInfo" reach the same model when the prefix is "T_".
            modelName = getModelName(modelName);
        }
        if(this.getModels().containsKey(modelName)) {
            cm = this.getModels().get(modelName);
        } else {
            // A prepared model has no fields yet, so it is not returned directly but falls through
            // to the loading step below.
            if(preparedModels != null) {
                cm = preparedModels.get(modelName);
            }
            if(cm == null) {
                PreparedStatement prepareStatement = null;
                try {
                    prepareStatement = connection.prepareStatement("SELECT \n" +
                            "   OBJECT_NAME\n" +
                            "  ,LAST_DDL_TIME\n" +
                            "  ,USER_TAB_COMMENTS.COMMENTS\n"+
                            "FROM \n" +
                            "  USER_OBJECTS\n"+
                            "  LEFT JOIN USER_TAB_COMMENTS ON USER_TAB_COMMENTS.TABLE_NAME = USER_OBJECTS.OBJECT_NAME\n" +
                            "WHERE\n"+
                            " UPPER(OBJECT_TYPE) = 'TABLE'\n" +
                            " AND UPPER(USER_TAB_COMMENTS.TABLE_TYPE) = 'TABLE'"+
                            "\n AND UPPER(TABLE_NAME) = UPPER(?)");
                    // The model name is turned back into a table name with the provider prefix,
                    // and UPPER on both sides makes the match case-insensitive.
                    prepareStatement.setString(1, getTableName(modelName,null));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if(preparedModels == null) {
                    preparedModels = new CaseInsensitiveMap<>();
                }
                try {
                    r = prepareStatement.executeQuery();
                    if(r.next()) {
                        cm = createModel(r.getString("OBJECT_NAME"),r.getString("COMMENTS"),r.getTimestamp("LAST_DDL_TIME"));
                        preparedModels.put(cm.getName(),cm);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (r != null) {
                        try {
                            r.close();
                        } catch (SQLException throwables) {
                            throwables.printStackTrace();
                        }
                    }
                    if (prepareStatement != null) {
                        try {
                            prepareStatement.close();
                        } catch (SQLException throwables) {
                            throwables.printStackTrace();
                        }
                    }
                }
            }

            // Runs for cached and newly queried models alike; a null cm comes back as null.
            cm = getModel(connection,cm);
        }
        return cm;
    }

    /**
     * Loads the full structure of a bare model in this order: columns, primary keys, exported and
     * imported foreign keys, unique constraints, then indexes. Order matters: keys and indexes
     * look up fields that must already be on the model. At the end the model is placed in
     * getModels() and saved, so later getModel calls by name return it without a query.
     */
    @Override
    public Model getModel(Connection connection, Model model) {
        ResultSet r = null;
        if(model == null){
            return null;
        }

        Logger.info("Get model %s from database...",model.getName());
        //load fields
        PreparedStatement prepareStatement = null;
        try {
            prepareStatement = connection.prepareStatement("SELECT \n" +
                    "\tUSER_TAB_COLUMNS.COLUMN_NAME,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_TYPE,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_LENGTH,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_PRECISION,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_SCALE,\n" +
                    "\tUSER_TAB_COLUMNS.NULLABLE,\n" +
                    "\tUSER_TAB_COLUMNS.DATA_DEFAULT,\n"+
                    "\tUSER_TAB_COLUMNS.CHAR_USED,\n" +
                    "\tUSER_COL_COMMENTS.COMMENTS\n" +
                    "FROM \n" +
                    "\tUSER_TAB_COLUMNS \n" +
                    "\tLEFT JOIN USER_COL_COMMENTS ON USER_TAB_COLUMNS.TABLE_NAME = USER_COL_COMMENTS.TABLE_NAME \n" +
                    "\tAND USER_COL_COMMENTS.COLUMN_NAME = USER_TAB_COLUMNS.COLUMN_NAME\n" +
                    "WHERE \n" +
                    "\tuser_tab_columns.table_name=?\n" +
                    "\tORDER BY USER_TAB_COLUMNS.COLUMN_ID ASC");
            // The WHERE clause compares without UPPER, so the stored table name must match the
            // dictionary's case exactly; names read from USER_OBJECTS already do.
            prepareStatement.setString(1, model.getTableName());
            r = prepareStatement.executeQuery();
            while (r.next()) {
                String type =  r.getString("data_type");
                String columnName = r.getString("column_name");
                int scale = r.getInt("data_scale");
                // Type mapping uses the column's scale: NUMBER(10,2) becomes Float, NUMBER(10,0)
                // Integer; see getFieldType.
                Field field = new Field(columnName, this.getFieldType(type, scale), model);
                field.setAlias(StringUtils.toCamelCase(columnName));

                // Numbers take DATA_PRECISION as length plus the scale; for a NUMBER without
                // declared precision, getInt returns 0.
                if(field.getType() == DataType.Float || field.getType() == DataType.Integer){
                    field.setLength(r.getInt("data_precision"));
                    field.setScale(scale);
                }else if(field.getType() == DataType.Integer) {
                    field.setLength(r.getInt("data_precision"));
                }else if(field.getType() == DataType.String && !"CLOB".equalsIgnoreCase(type)) {
                    field.setLength(r.getInt("data_length"));
                }

                // The dictionary's NULLABLE is "Y" or "N"; anything but "Y" makes the field
                // required.
                field.setNullable(r.getString("nullable").equalsIgnoreCase("y"));

                // DATA_DEFAULT often carries surrounding whitespace or the word NULL; both are
                // cleaned away so only real defaults reach the field.
                String dataDefalut = r.getString("data_default");
                if(dataDefalut!=null) {
                    dataDefalut = dataDefalut.trim();
                }
                if(dataDefalut!=null && !dataDefalut.isEmpty()&&!dataDefalut.equalsIgnoreCase("null")) {
                    field.setDefaultValue(dataDefalut);
                }

                if(field.getType() == DataType.String) {
                    // "C" in CHAR_USED means character semantics; the halving below then turns a
                    // DATA_LENGTH of 200 into a field length of 100.
                    field.setUnit("c".equalsIgnoreCase(r.getString("char_used"))? Unit.Char:Unit.Byte);
                    if(field.getUnit() == Unit.Char) {//reduce to char
                        field.setLength(field.getLength()/2);
                    }
                }

                String fieldComments = r.getString("comments");
                if(!StringUtils.isBlankString(fieldComments)) {
                    fieldComments = fieldComments.trim();
                    // A JSON column comment is read back into the field's properties; this is the
                    // comment getFieldSql writes (alias, description, enum items and similar), so
                    // aliases survive a save and reload.
                    if(Json.isJsonObject(fieldComments)) {
                        Json.fromJson(fieldComments,field);
                    }else {
                        field.setDescription(fieldComments);
                    }
                }

                //set field defaultValue to "newid()" if it is an integer without default and has a sequence.
                if(field.getType() == DataType.Integer && (field.getDefaultValue()==null||field.getDefaultValue().isEmpty()) && this.getSequenceName(connection, model.getTableName(), field.getName())!=null) {
                    // Marks the column as sequence-filled; insert then uses the sequence's NEXTVAL
                    // for it and getFieldSql drops this default when generating DDL.
                    field.setDefaultValue("newid()");
                }

                model.addField(field);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
            if (prepareStatement != null) {
                try {
                    prepareStatement.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        }

        DatabaseMetaData metaData = null;
        try {
            metaData = connection.getMetaData();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Key metadata comes from the JDBC driver rather than the dictionary views, filtered by
        // the current schema from getSchemaName.
        if(metaData!=null) {
            try {
                //load primary key
                r = metaData.getPrimaryKeys(null, this.getSchemaName(), model.getTableName());
                while (r.next()) {
                    model.addPrimaryKey(r.getString("PK_NAME"),r.getString("COLUMN_NAME"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if(r!=null) {
                    try {
                        r.close();
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                }
            }

            try {
                // exported foreign keys
                r = metaData.getExportedKeys(null, this.getSchemaName(), model.getTableName());
                String fkName;
                while (r.next()) {
                    fkName = r.getString("FK_NAME");
                    model.addForeignKey(fkName,
                            r.getString("PK_NAME"),
                            this.getModelName(r.getString("PKTABLE_NAME")),
                            r.getString("PKCOLUMN_NAME"),
                            this.getModelName(r.getString("FKTABLE_NAME")),
                            r.getString("FKCOLUMN_NAME"),
                            r.getShort("UPDATE_RULE"),
                            r.getShort("DELETE_RULE"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if(r!=null) {
                    try {
                        r.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // imported foreign keys
                r = metaData.getImportedKeys(null, this.getSchemaName(), model.getTableName());
                String fkName;
                while (r.next()) {
                    fkName = r.getString("FK_NAME");
                    model.addForeignKey(fkName,
                            r.getString("PK_NAME"),
                            this.getModelName(r.getString("PKTABLE_NAME")),
                            r.getString("PKCOLUMN_NAME"),
                            this.getModelName(r.getString("FKTABLE_NAME")),
                            r.getString("FKCOLUMN_NAME"),
                            r.getShort("UPDATE_RULE"),
                            r.getShort("DELETE_RULE"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if(r!=null) {
                    try {
                        r.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        //load unique
        List<String> uniqueNames = this.getUniqueNames(connection, model.getTableName());
        if(uniqueNames!=null && uniqueNames.size()>0) {
            for(String uniqueName : uniqueNames) {
                List<String> uniqueFields =  this.getUniqueFields(connection, uniqueName);
                if(uniqueFields!=null&&uniqueFields.size()!=0) {
                    UniqueKey key = new UniqueKey();
                    key.setName(uniqueName);
                    for(String fieldName : uniqueFields) {
                        key.addField(model.getField(fieldName));
                    }
                    model.addUniqueKey(key);
                }
            }
        }
        // Indexes go last because getIndexFields links index columns to fields already on the
        // model.
        getIndexes(connection,model);
        this.getModels().put(model.getName(), model);
        // Registered before save so the model is visible in getModels() under its name from this
        // point on.
        model.save();

        return model;
    }

    /**
     * Reads every index of the table, including those Oracle creates for primary and unique keys,
     * then loads the columns of each. SQL errors are only logged at debug level, so a failure
     * leaves the model with the indexes read so far.
     */
    private void getIndexes(Connection connection,Model model){
        ResultSet r = null;
        String sql = "SELECT\n" +
                "   INDEX_NAME\n" +
                "  ,INDEX_TYPE\n" +
                "  ,TABLE_NAME\n" +
                "  ,UNIQUENESS\n" +
                "FROM \n" +
                "  USER_INDEXES\n" +
                "WHERE\n" +
                "   TABLE_NAME = UPPER(?)";
        PreparedStatement prepareStatement = null;
        try {
            prepareStatement = connection.prepareStatement(sql);
            prepareStatement.setString(1, model.getTableName());
            r = prepareStatement.executeQuery();
            while (r.next()){
                Index index = new Index();
                index.setName(r.getString("INDEX_NAME"));
                index.setType(r.getString("INDEX_TYPE"));
                // USER_INDEXES reports UNIQUENESS as UNIQUE or NONUNIQUE.
                index.setUnique("UNIQUE".equalsIgnoreCase(r.getString("UNIQUENESS")));
                index.setModel(model);
                model.addIndex(index);
            }

        } catch (SQLException e) {
            Logger.debug(e.getMessage());
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
            if (prepareStatement != null) {
                try {
                    prepareStatement.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        }

        // Runs after the cursor is closed so only one statement is open at a time on the
        // connection.
        for(Index index : model.getIndexes()){
            getIndexFields(connection,index);
        }

    }

    /**
     * Reads the columns of one index in column order. The left join to USER_IND_EXPRESSIONS fills
     * EXPRESSION for function-based index columns; ORDER comes from DESCEND.
     */
    private void getIndexFields(Connection connection,Index index){
        ResultSet r = null;

        String sql = "SELECT \n"+
                "\t USER_IND_COLUMNS.COLUMN_NAME\n" +
                "\t,USER_IND_COLUMNS.DESCEND AS \"ORDER\"\n" +
                "\t,USER_IND_EXPRESSIONS.COLUMN_EXPRESSION AS \"EXPRESSION\"\n" +
                "FROM \n" +
                "\tUSER_IND_COLUMNS\n" +
                "\tLEFT JOIN USER_IND_EXPRESSIONS ON USER_IND_EXPRESSIONS.INDEX_NAME = USER_IND_COLUMNS.INDEX_NAME AND USER_IND_COLUMNS.COLUMN_POSITION = USER_IND_EXPRESSIONS.COLUMN_POSITION\n" +
                "WHERE\n" +
                "\tUSER_IND_COLUMNS.INDEX_NAME = UPPER(?)";

        PreparedStatement prepareStatement = null;

        try {
            prepareStatement = connection.prepareStatement(sql);
            prepareStatement.setString(1, index.getName());
            r = prepareStatement.executeQuery();
            while (r.next()){
                IndexField field = new IndexField();
                field.setName(r.getString("COLUMN_NAME"));
                field.setExpression(r.getString("EXPRESSION"));
                field.setOrder(r.getString("ORDER"));
                // For an expression column the generated column name usually matches no field, so
                // getField returns null and the index field keeps only its name and expression.
                if(index.getModel()!=null)
                    field.setField(index.getModel().getField(field.getName()));
                index.addField(field);
            }
        } catch (SQLException e) {
            Logger.debug(e.getMessage());
        } finally {
            if(r != null) {
                try {
                    r.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
            if (prepareStatement != null) {
                try {
                    prepareStatement.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        }

    }


    /**
     * Writes a model to the database as DDL run in one batch. A new table gets CREATE TABLE; an
     * existing one, when the stored model is older, gets DROP COLUMN for fields the new model
     * lacks and ADD for new ones. Once anything changed, it also re-emits the table comment,
     * missing primary, foreign and unique keys and missing indexes. The batch commits as a whole
     * or is rolled back; the connection is always closed. It returns the model when successful and
     * an error message otherwise.
     */
    @Override
    public Result<?> saveModel(Model model) throws SQLException, ModelNotFoundException {
        Connection conn = getConnection();
        // Without a connection nothing is attempted and a failed Result is returned.
        if (conn==null) {
            Logger.debug("Get database connection failure!");
            return new Result<>(false,"Get database connection failure!", 0);
        }

        ArrayList<String> sqls = new ArrayList<>();
        boolean object_exists = false;
        boolean model_changed = false;
        StringBuilder sb = new StringBuilder();
        // The model's own prefix wins over the provider's, so a model loaded with a different
        // prefix is written back under that prefix.
        String prefix = StringUtils.isNullOrEmpty(model.getPrefix())?getPrefix():model.getPrefix();
        // Table name is prefix + underscore form of the model name, upper-cased: prefix "T_" with
        // underscore form "USER_INFO" gives "T_USER_INFO".
        String table = String.format("%s%s",StringUtils.isNullOrEmpty(prefix)?"":prefix,StringUtils.toUnderScoreCase(model.getName())).toUpperCase();
        // getFieldSql also adds CREATE SEQUENCE and COMMENT statements to sqls; those run after
        // this CREATE TABLE because sb is added to the batch first.
        if (!isTableExist(table)) {
            sb.append(String.format("CREATE TABLE \"%s\"\n",table));
            sb.append("(\n");
            for (int i = 0; i < model.getFields().size(); i++) {
                sb.append(getFieldSql(table, model.getFields().get(i), sqls));
                if (i < model.getFields().size() - 1)
                    sb.append(",");
                sb.append("\n");
            }
            sb.append(")\n");

            model_changed = true;
            model.setAttribute("creater",USER);
        }
        else {
            object_exists = true;
            // The stored model is loaded through the provider's getModel; it is only compared when
            // it is older than the model being saved.
            Model modelT = getModel(model.getName());
            if (modelT!=null && modelT.getUpdateTime().getTime()<model.getUpdateTime().getTime()) {
                for (Field field: modelT.getFields()) {
                    // A field missing from the new model both by name and by alias is dropped,
                    // together with any primary or foreign key constraint it held, since DROP
                    // COLUMN alone would fail on a constrained column.
                    if (model.getField(field.getName())==null && model.getField(field.getAlias())==null) {
                        PrimaryKey pk = field.getPrimaryKey();
                        if (pk != null)
                            sqls.add(String.format("ALTER TABLE \"%s\" DROP CONSTRAINT %s",table,pk.getName()));
                        ForeignKey fk = field.getForeignKey();
                        if (fk != null)
                            sqls.add(String.format("ALTER TABLE \"%s\" DROP CONSTRAINT %s",table,fk.getFkName()));
                        String field_name = formatFieldName(StringUtils.isNullOrEmpty(field.getAlias())?field.getName():field.getAlias());
                        sqls.add(String.format("ALTER TABLE \"%s\"  DROP COLUMN \"%s\"",table,field_name));
                    }
                }
                // Sequence and comment statements for the added columns are collected apart and
                // appended after every ADD, so each COMMENT names a column that already exists.
                List<String> sqls_fk = new ArrayList<>();
                for (Field field: model.getFields()){
                    if (modelT.getField(field.getName())==null && modelT.getField(field.getAlias())==null) {
                        sqls.add(String.format("ALTER TABLE \"%s\"\n ADD (%s)", table,getFieldSql(table,field,sqls_fk)));
                    }
                }
                if (sqls_fk.size()>0)
                    sqls.addAll(sqls_fk);
            }
            if (sqls.size()>0) {
                model_changed = true;
                model.setAttribute("modifier",USER);
            }
        }
        // Even without column changes the model counts as changed when the table's DDL time is
        // older than the model's update time, so comment, keys and indexes are re-applied.
        if (!model_changed){
            Date model_last_ddl_time = null;
            try {
                model_last_ddl_time = (Date) first(conn, String.format("SELECT\n  LAST_DDL_TIME\nFROM \n  USER_OBJECTS\nWHERE \n" +
                        "  UPPER(OBJECT_NAME) = UPPER('%s')\n" +
                        "  AND UPPER(OBJECT_TYPE) = 'TABLE'", table),null);
            } catch (ModelNotFoundException e) {
                e.printStackTrace();
            } catch (QueryParseException e) {
                e.printStackTrace();
            }
            if (model_last_ddl_time!=null && model_last_ddl_time.getTime()<model.getUpdateTime().getTime()) {
                model_changed = true;
                model.setAttribute("modifier",USER);
            }
        }
        if (model_changed) {
            // The table comment is a JSON object holding description and updateTime, plus type,
            // prefix, entityType and attributes only when set or different; createModel reads it
            // back.
            Json j = new Json();
            j.setSerializeNulls(false);
            j.setUnicodeEncode(false);
            j.addIncludeFilter("description").addIncludeFilter("updateTime");
            if (!StringUtils.isNullOrEmpty(getType())) {
                j.addIncludeFilter("type");
            }
            if (!model.getPrefix().equals(getPrefix()))
                j.addIncludeFilter("prefix");
            if (model.getEntityType()!=null)
                j.addIncludeFilter("entityType");
            if (model.getAttributes().size()>0)
                j.addIncludeFilter("attributes");

            String model_json = j.serialize(model);
            if (!Json.isEmptyObject(model_json))
                sqls.add(String.format("COMMENT ON TABLE \"%s\" IS '%s'",table, StringUtils.unescape(model_json.replaceAll("'", "''"))));

            if (model.getPrimaryKeys().size()>0){
                ArrayList fk_arr = new ArrayList();
                for (PrimaryKey pk : model.getPrimaryKeys()) {
                    String keyName = pk.getName();
                    // Constraint names are cut to 30 characters and upper-cased; the same form is
                    // used for the existence check and the generated statement.
                    if (keyName.length() > 30) {
                        keyName = keyName.substring(0, 30);
                    }
                    keyName = keyName.toUpperCase();
                    // On an existing table a primary key that already exists is left alone; on a
                    // new table none can exist yet.
                    if (object_exists && isPrimaryKeyExist(keyName))
                        continue;
                    StringBuilder sql = new StringBuilder();
                    sql.append(String.format("ALTER TABLE \"%s\"\n", table));
                    sql.append(String.format("ADD CONSTRAINT %s PRIMARY KEY  \n", keyName));
                    sql.append("(\n");
                    for (int i = 0; i < pk.getFields().size(); i++) {
                        Field f = pk.getFields().get(i);
                        if (f == null)
                            continue;
                        // Any current primary key covering one of the columns is dropped first,
                        // because a table holds only one; fk_arr keeps one DROP per constraint
                        // name even when it covers several columns.
                        String key_name = getPrimaryKeyName(conn,table,f.getName());
                        if (!StringUtils.isNullOrEmpty(key_name) && !fk_arr.contains(key_name)){
                            sqls.add(String.format("ALTER TABLE \"%s\" DROP CONSTRAINT %s",table,key_name));
                            fk_arr.add(key_name);
                        }
                        String field_name = formatFieldName((StringUtils.isNullOrEmpty(f.getAlias()) ? f.getName() : f.getAlias()));
                        // The first column is preceded by a space and later ones by a comma, which
                        // keeps the list valid without trimming.
                        sql.append("\t" + (i == 0 ? " " : ",") + String.format("\"%s\"", field_name));
                        sql.append("\n");
                    }
                    sql.append(")\n");
                    sql.append("ENABLE");
                    sqls.add(sql.toString());
                }
            }
            if (model.getForeignKeys().size()>0){
                for (Map.Entry<String,ForeignKey> entry: model.getForeignKeys().entrySet()){
                    ForeignKey fk = entry.getValue();
                    // Unnamed foreign keys get "fk_" + referenced model name + "_" + referencing
                    // model name before the 30-character cut.
                    if (StringUtils.isNullOrEmpty(fk.getFkName()))
                        fk.setFkName(String.format("fk_%s_%s",fk.getPkModel().getName(),fk.getFkModel().getName()));
                    String keyName = fk.getFkName();
                    if (keyName.length()>30)
                        keyName = keyName.substring(0,30);
                    keyName = keyName.toUpperCase();
                    // Self-references and keys that already exist are skipped; the referenced
                    // table must exist before the constraint can be added.
                    if (fk.getPkModel()!=null && fk.getPkModel()!=model && !isForeignKeyExist(keyName)) {
                        if (getModel(conn, fk.getPkModel().getName()) == null) {
                            // The referenced model is saved first, recursively; if that fails the
                            // key is logged and skipped while the rest of the save goes on.
                            Result<?> r = saveModel(fk.getPkModel());
                            if (!r.isSuccess()) {
                                Logger.error("Save foreign key's model failure,%s", r.getMessage());
                                continue;
                            }
                        }
                        String pk_field = formatFieldName(fk.getPkFieldName());
                        String fk_field = formatFieldName(fk.getFkFieldName());
                        if (StringUtils.isNullOrEmpty(pk_field))
                            Logger.error(fk.getPkFieldName());
                        StringBuilder sql = new StringBuilder();
                        sql.append(String.format("ALTER TABLE \"%s\"\n", table));
                        sql.append(String.format("ADD CONSTRAINT %s FOREIGN KEY  \n", keyName));
                        sql.append("(\n");
                        sql.append(String.format("\t\"%s\"\n", fk_field));
                        sql.append(")\n");
                        // The referenced table name is rebuilt from the model name with the
                        // provider prefix, not the referenced model's own prefix.
                        sql.append(String.format("REFERENCES \"%s\"\n", getTableName(fk.getPkModelName(),null).toUpperCase()));
                        sql.append("(\n");
                        sql.append(String.format("\t\"%s\"\n",pk_field ));
                        sql.append(")\n");
                        sql.append("ENABLE");
                        sqls.add(sql.toString());
                    }
                }
            }
            if (model.getUniqueKeys().size()>0){
                for (UniqueKey uk : model.getUniqueKeys()) {
                    // The existence check uses the name before it is cut to 30 characters and
                    // upper-cased.
                    if (isUniqueKeyExist(uk.getName()))
                        continue;
                    String keyName = uk.getName() ;
                    if (keyName.length() > 30) {
                        keyName = keyName.substring(0, 30);
                    }
                    keyName = keyName.toUpperCase();
                    StringBuilder sql = new StringBuilder();
                    sql.append(String.format("ALTER TABLE \"%s\"\n", table));
                    sql.append(String.format("ADD CONSTRAINT %s UNIQUE \n", keyName));
                    sql.append("(\n");
                    for (int i = 0; i < uk.getFields().size(); i++) {
                        Field f = uk.getFields().get(i);
                        String field = formatFieldName((StringUtils.isNullOrEmpty(f.getAlias()) ? f.getName() : f.getAlias()));
                        sql.append("\t" + (i == 0 ? " " : ",") + String.format("\"%s\"", field));
                    }
                    sql.append(")\n");
                    sql.append("ENABLE");
                    sqls.add(sql.toString());
                }
            }
            if (model.getIndexes().size()>0){
                for (Index idx: model.getIndexes()){
                    // An index without fields would produce an empty column list, so it is
                    // skipped.
                    if (idx.getFields()==null || idx.getFields().size()==0)
                        continue;
                    if (isIndexExists(idx.getName())){
                        Logger.debug("Index %s is exists.",idx.getName());
                        continue;
                    }
                    String idxName = idx.getName() ;
                    if (idxName.length() > 30) {
                        idxName = idxName.substring(0, 30);
                    }
                    idxName = idxName.toUpperCase();
                    StringBuilder sql = new StringBuilder();
                    // The index is created on the bare table name, outside the quoting used
                    // elsewhere, which Oracle upper-cases.
                    sql.append(String.format("CREATE %sINDEX %s ON %s\n",idx.isUnique()?"UNIQUE ":"",idxName,table));
                    sql.append("(\n");
                    for (int i = 0; i < idx.getFields().size(); i++) {
                        sql.append((i>0?"\t,":"\t "));
                        IndexField f = idx.getFields().get(i);
                        // Function-based entries use their expression; the order keyword is only
                        // written when set, and any value other than DESC becomes ASC.
                        sql.append(String.format("%s%s",StringUtils.isNullOrEmpty(f.getExpression())?f.getName():f.getExpression()
                                ,(StringUtils.isNullOrEmpty(f.getOrder())?"":String.format(" %s","DESC".equalsIgnoreCase(f.getOrder())?"DESC":"ASC"))));
                    }
                    sql.append(")");
                    sqls.add(sql.toString());
                }
            }
        }

        Result<?> r;
        try{
            // With auto-commit off the CREATE and every ALTER, COMMENT and index statement run in
            // one batch, followed by a single commit.
            if (model_changed && (sb.length()>0 || sqls.size()>0)){
                Statement stmt = conn.createStatement();
                conn.setAutoCommit(false);
                if (sb.length()>0)
                    stmt.addBatch(sb.toString());
                for (String sql: sqls)
                    stmt.addBatch(sql);
                int[] results = stmt.executeBatch();
                if (results.length==0) {
                    Logger.debug("Execute failure");
                }
                stmt.close();
                conn.commit();
                // The new update time makes the next save see the table as current unless the
                // model changes again.
                model.setUpdateTime(new Date());
                Logger.info("Save model %s to database success!",model.getName());
            }
            r = new Result<>(true,"success",model);
        } catch (SQLException ex) {
            Logger.error("Save model %s to database failure,%s",model.getName(),ex.getMessage());
            try {
                // Rolls back what the batch left uncommitted and reports the driver's message in
                // the Result.
                conn.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            r = new Result<>(false,ex.getMessage());
        } finally {
            try {
                // The connection comes from getConnection inside this method, so it is always
                // closed here, in success and failure.
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    /**
     * Registers one row of the procedure listing as a skeleton query. A standalone procedure
     * becomes a package of its own name holding one query with an empty name; a package member is
     * added under its package. The package prefix is stripped when present: with "PKG_",
     * "PKG_ORDER" becomes "ORDER" and the package records prefix "PKG_"; an unprefixed name
     * records an empty prefix. Needs preparedQueryPackages to exist.
     */
    private void createPreparedQuery(String objectName,String procedureName,String objectType){
        if (!objectType.equalsIgnoreCase("package")){
            objectName = procedureName != null ? procedureName : objectName;
            procedureName = "";
        }
        String prefix = getPackagePrefix();
        if (!StringUtils.isNullOrEmpty(prefix) && getPatternPrefix(prefix)!=null){
            Matcher matcher = getPatternPrefix(prefix).matcher(objectName);
            if (matcher.find())
                objectName = matcher.replaceFirst("");
            else
                prefix = "";
        }
        objectName = StringUtils.toPascalCase(objectName);
        procedureName = StringUtils.toPascalCase(procedureName);
        QueryPackage qp = null;
        // Several procedures of one package arrive as separate rows, so an existing package is
        // reused and each row adds one query.
        if (!preparedQueryPackages.containsKey(objectName)){
            qp = new QueryPackage(objectName);
            qp.setPrefix(prefix);
            preparedQueryPackages.put(objectName,qp);
        }
        else {
            qp = preparedQueryPackages.get(objectName);
        }
        qp.addQuery(new Query(QueryType.StoredProcedure,procedureName));
    }

    @Override
    public Query createQuery(QueryType queryType, String text, String dataSource) {
        // OracleQuery holds the type, text and data source name for Oracle execution.
        return new OracleQuery(queryType,text,dataSource);
    }

    /**
     * Reads every procedure and package member owned by the current user and rebuilds
     * preparedQueryPackages from them. The query only lists names; parameters are loaded later by
     * getQueryPackage. The map is returned live, and the connection is closed afterwards. Returns
     * null without a connection.
     */
    @Override
    public Map<String, QueryPackage> prepareQueryPackages() throws SQLException {
        Map<String,QueryPackage> packages = null;
        Connection conn = getConnection();
        if (conn!=null) {
            PreparedStatement stmt = null;
            try {
                stmt = conn.prepareStatement("SELECT \n" +
                        "\t DBA_PROCEDURES.OBJECT_ID\n" +
                        "\t,DBA_PROCEDURES.OBJECT_NAME\n" +
                        "\t,DBA_PROCEDURES.PROCEDURE_NAME\n" +
                        "\t,DBA_PROCEDURES.OBJECT_TYPE \n" +
                        "\t,USER_OBJECTS.LAST_DDL_TIME \n" +
                        "FROM  \n" +
                        "\tDBA_PROCEDURES \n" +
                        "\tLEFT JOIN USER_OBJECTS ON USER_OBJECTS.OBJECT_ID = DBA_PROCEDURES.OBJECT_ID \n" +
                        "WHERE  \n" +
                        "\tDBA_PROCEDURES.OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER') \n" +
                        "\tAND DBA_PROCEDURES.OBJECT_TYPE IN ('PROCEDURE','PACKAGE') \n" +
                        "\tAND DBA_PROCEDURES.SUBPROGRAM_ID > 0 \n");
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The map is replaced, dropping skeletons from earlier calls.
            preparedQueryPackages = new CaseInsensitiveMap<String,QueryPackage>();
            ResultSet rs = null;
            try{
                rs = stmt.executeQuery();
                while (rs.next()){
                    createPreparedQuery(rs.getString("OBJECT_NAME"),rs.getString("PROCEDURE_NAME"),rs.getString("OBJECT_TYPE"));
                }
            } catch (SQLException e){
                e.printStackTrace();
            } finally {
                if (rs!=null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt!=null) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            packages = preparedQueryPackages;
        }
        return packages;
    }

    /**
     * Returns a fully loaded package by name. Order: the provider's own cache via
     * getQueryPackage(packageName); then the prepared skeleton; otherwise a query for that one
     * database object, named by prefix plus underscore form. The skeleton is then expanded through
     * the private getQueryPackage, which loads every query's parameters. Returns null when nothing
     * matches.
     */
    @Override
    public QueryPackage getQueryPackage(Connection conn,String packageName) throws QueryParseException {
        QueryPackage package_ = null;
        QueryPackage qp = getQueryPackage(packageName);
        if (qp != null)
            return qp;

        if (preparedQueryPackages !=null)
            qp = preparedQueryPackages.get(packageName);
        if (qp==null){
            PreparedStatement stmt = null;
            try {
                stmt = conn.prepareStatement("SELECT \n" +
                        "\t DBA_PROCEDURES.OBJECT_ID\n" +
                        "\t,DBA_PROCEDURES.OBJECT_NAME\n" +
                        "\t,DBA_PROCEDURES.PROCEDURE_NAME\n" +
                        "\t,DBA_PROCEDURES.OBJECT_TYPE \n" +
                        "\t,USER_OBJECTS.LAST_DDL_TIME \n" +
                        "FROM  \n" +
                        "\tDBA_PROCEDURES \n" +
                        "\tLEFT JOIN USER_OBJECTS ON USER_OBJECTS.OBJECT_ID = DBA_PROCEDURES.OBJECT_ID \n" +
                        "WHERE  \n" +
                        "\tDBA_PROCEDURES.OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER') \n" +
                        "\tAND DBA_PROCEDURES.OBJECT_TYPE IN ('PROCEDURE','PACKAGE') \n" +
                        "\tAND DBA_PROCEDURES.SUBPROGRAM_ID > 0 \n" +
                        "\n\tAND UPPER(DBA_PROCEDURES.OBJECT_NAME) = UPPER(?)");
                // "Order" with the default prefix is looked up as "PKG_ORDER".
                stmt.setString(1, toDatabaseName(getPackagePrefix(),packageName));
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (preparedQueryPackages==null)
                preparedQueryPackages = new CaseInsensitiveMap<String, QueryPackage>();
            ResultSet rs = null;
            try{
                rs = stmt.executeQuery();
                while (rs.next()){
                    createPreparedQuery(rs.getString("OBJECT_NAME"),rs.getString("PROCEDURE_NAME"),rs.getString("OBJECT_TYPE"));
                }
                // The map key is the Pascal-case name with the prefix removed, so the lookup
                // succeeds when packageName is in that form, ignoring case.
                qp = preparedQueryPackages.get(packageName);
            } catch (SQLException e){
                e.printStackTrace();
            } finally {
                if (rs!=null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (stmt!=null) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (qp!=null)
            package_ = getQueryPackage(conn,qp);
        return package_;
    }

	/**
	 * Get QueryPackage from database.
	 *
	 * @param connection Database connection.
	 * @param qp Query package.
	 * @return A new query package holding the queries found in the database.
	 */
	private QueryPackage getQueryPackage(Connection connection, QueryPackage qp) throws QueryParseException {
		// The copy keeps name, update time and provider but not the prefix; queries are added only
		// when getQuery finds them in the database.
		QueryPackage qp2 = new QueryPackage(qp.getName());
		qp2.setUpdateTime(qp.getUpdateTime());
		qp2.setProvider(qp.getProvider());
		if (qp != null && qp.getQueries().size() > 0) {
			for (Map.Entry<String, Query> entry : qp.getQueries().entrySet())
			{
				// The package prefix is passed on so getQuery can rebuild the database package
				// name, e.g. prefix "PKG_" and package "Order" give "PKG_ORDER".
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

		// A standalone procedure's skeleton query has an empty name and ends here.
		if (StringUtils.isNullOrEmpty(name))
			return null;

		Query result = null;
		PreparedStatement ps = null;
		ResultSet reader = null;
		try {
			String queryName, queryFullName,packageName2;

			// Database names are prefix + underscore form, upper-cased; the query name drops the
			// prefix and becomes the procedure name.
			packageName2 = toDatabaseName(defaultPackageName, packageName);
			queryName = StringUtils.toUnderScoreCase(name).toUpperCase();

			// With no package name, the procedure name stands for both the object to check and the
			// full name.
			if (StringUtils.isNullOrEmpty(packageName2) || "".equalsIgnoreCase(packageName2)) {
				queryFullName = queryName;
				packageName2 = queryName;
			}
			else {
				queryFullName = packageName2 + "." + queryName;
			}

			// Checks that the package or procedure exists for the current user before reading its
			// arguments; a missing object is logged and yields null.
			if (first(connection, String.format("SELECT \n\tOBJECT_NAME \nFROM \n\tDBA_STORED_SETTINGS\nWHERE \n\tOBJECT_TYPE IN ('PROCEDURE','PACKAGE') \n\tAND OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER') \n\tAND OBJECT_NAME = UPPER('%s')", escapeLiteral(packageName2)), false, null) != null) {
				boolean hasPackage = !StringUtils.isNullOrEmpty(packageName) && !"".equalsIgnoreCase(packageName);
				// Package members are matched by PACKAGE_NAME; standalone procedures have none, so
				// IS NULL is used and only one placeholder remains. SEQUENCE order makes the
				// parameter list follow the call's argument positions.
				ps = connection.prepareStatement(String.format("SELECT \n  ARGUMENT_NAME\n ,DATA_TYPE\n ,DEFAULTED\n ,DEFAULT_VALUE\n ,DATA_LENGTH\n ,DATA_PRECISION\n ,DATA_SCALE\n ,CHAR_USED\n ,IN_OUT\nFROM \n  ALL_ARGUMENTS\nWHERE  \n  OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER')\n  AND PACKAGE_NAME %s \n  AND OBJECT_NAME = UPPER(?)\nORDER BY SEQUENCE asc", hasPackage ? " = UPPER(?)" : "IS NULL"));
				int index = 1;
				if (hasPackage)
					ps.setString(index++, packageName2);
				ps.setString(index, queryName);

				reader = ps.executeQuery();
				// The text "PACKAGE.PROCEDURE" is what query() later wraps as "{CALL ...(?,...)}".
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

					// Rows without an argument name are logged and skipped, so they never become
					// parameters and the positions of the named arguments follow each other.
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
					// Arguments use the same type mapping as columns, with DATA_SCALE telling
					// Float from Integer.
					dataType = getFieldType(DataType,scale);
					parameter = new Parameter(ArgumentName,null,dataType);
					if (length > 0) {
						parameter.setLength(length);
					}
					// Only a plain OUT argument becomes an Output parameter; IN and IN/OUT
					// arguments are treated as Input.
					parameter.setDirection("OUT".equalsIgnoreCase(reader.getString("IN_OUT")) ? Parameter.Direction.Output : Parameter.Direction.Input);

					result.addParameter(parameter);
				}
			}
			else {
				Logger.error("Can't find query %s.",packageName2);
				result = null;
			}
		} catch (Exception ex) {
			// Any failure, including a SQLException from the existence check, is only logged at
			// debug level; result keeps whatever was built before the failure.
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

	/**
	 * Builds one column definition for CREATE TABLE or ALTER ADD. Statements that must run after
	 * the column exists (CREATE SEQUENCE, COMMENT ON COLUMN) are appended to the passed list
	 * instead of being returned.
	 */
	private String getFieldSql(String tableName, Field field,
			List<String> ORACLE_SEQUENCE_TEMPLATE) throws SQLException, ModelNotFoundException {
		StringBuilder sql = new StringBuilder();
		String oracleFieldTypeName = getOracleTypeName(field.getType(), field.getLength());
		// Column names go through formatFieldName, so an alias such as userId becomes USERID when
		// its underscore form is USER_ID.
		String fieldFormatName = formatFieldName(StringUtils.isNullOrEmpty(field.getAlias())?field.getName():field.getAlias());
		sql.append("\t\"" + fieldFormatName + "\" "+  oracleFieldTypeName);

		if (oracleFieldTypeName.equalsIgnoreCase("VARCHAR2")) {
			// VARCHAR2 without a positive length defaults to 100; the unit becomes BYTE or CHAR to
			// match how getModel reads it back.
			sql.append(String.format("(%d %s)",
					field.getLength() <= 0 ? 100 : field.getLength(), field.getUnit() == Unit.Byte ? "BYTE" : "CHAR"));
		} else if (oracleFieldTypeName.equalsIgnoreCase("NUMBER")) {
			int length = field.getLength();
			// Boolean fields are stored as NUMBER with length 1
			if (field.getType() == DataType.Boolean) {
				length = 1;
			}
			// An Integer without length becomes NUMBER(10,0); a Boolean is always NUMBER(1,scale).
			sql.append(String.format("(%d,%d)",
					length <= 0 ? 10 : length, field.getScale()));
		}

		if (field.isAutoIncrement()) {
			// Sequence names are cut to 30 characters
			String sequenceName = String.format("%s%s_%s",
					StringUtils.isNullOrEmpty(getSequencePrefix()) ? "" : getSequencePrefix(),tableName, fieldFormatName);
			if (sequenceName.length() > 30)
				sequenceName = sequenceName.substring(0, 30);
			if (!isSequenceExist(sequenceName))
			{
				ORACLE_SEQUENCE_TEMPLATE.add(String.format(
						"CREATE SEQUENCE %s INCREMENT BY 1 MAXVALUE 9999999999999999999999999999 MINVALUE 1 CACHE 20",
						sequenceName));
			}
		}
		if (!StringUtils.isBlankString(field.getDefaultValue())) {
			String defaultValue = field.getDefaultValue().trim();

			// now() as a Date default becomes Oracle's SYSDATE.
			if (field.getType()==DataType.Date &&
					defaultValue.equalsIgnoreCase("now()"))
				defaultValue = "SYSDATE";

			// Boolean defaults become 0 or 1
			if (field.getType() == DataType.Boolean) {
				// Only "false" or "0" give 0; any other Boolean default, "yes" included, becomes
				// 1.
				if (defaultValue.equalsIgnoreCase("false") ||
					defaultValue.equalsIgnoreCase("0"))
					defaultValue = "0";
				else
					defaultValue = "1";
			}

			// newid() on an Integer is dropped because the sequence supplies the value; on a
			// String of at least 36 characters it becomes sys_guid().
			if ("newid()".equalsIgnoreCase(defaultValue)) {
				if (field.getType() == DataType.Integer)
					defaultValue = null;
				else if (field.getType() == DataType.String
						&& field.getLength() >= 36)
					defaultValue = "sys_guid()";
			}

			if (!StringUtils.isNullOrEmpty(defaultValue)) {
				sql.append(" DEFAULT ");
				// String defaults on VARCHAR2 columns are quoted, except sys_guid() which must
				// stay a function call; numbers, dates and CLOB defaults are written raw.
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
		// Only the listed properties go into the comment, and nulls are left out, so a field with
		// nothing to record gets no COMMENT statement.
		json.addIncludeFilter("alias").addIncludeFilter("description").addIncludeFilter("encryption!=none").addIncludeFilter("enumItems");
		if (field.isAutoIncrement())
			json.addIncludeFilter("isAutoIncrement");
		String comment = json.serialize(field);
		if (!Json.isEmptyObject(comment))
			ORACLE_SEQUENCE_TEMPLATE.add(String.format("COMMENT ON COLUMN \"%s\".\"%s\" IS '%s'", tableName, fieldFormatName, StringUtils.unescape(comment.replaceAll("'","''"))));

		return sql.toString();
	}

	/**
	 * Names of the table's unique constraints, matched case-insensitively. Returns an empty list
	 * when there are none and null when the query fails, which getModel treats alike.
	 */
	private List<String> getUniqueNames(Connection connection, String tableName) {
		ResultSet reader = null;
		PreparedStatement ps = null;
		List<String> result = null;
		String tempSql = "select CONSTRAINT_NAME AS NAME from USER_CONSTRAINTS where upper(table_name) = upper(?) and CONSTRAINT_TYPE='U'";
		try {
			ps = connection.prepareStatement(tempSql);
			ps.setString(1, tableName);
			reader = ps.executeQuery();
			result = new ArrayList<>();
			while (reader.next()) {
				// Constraint names are kept as stored, so they can be looked up again by name.
				result.add(reader.getString("NAME"));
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

	/**
	 * Column names of one constraint, converted by getModelName so that getModel can pass them to
	 * model.getField. Returns null on failure.
	 */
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
			// Constraint columns are mapped through getModelName.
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
		// Finds the sequence for a table column by the naming rule prefix + TABLE + "_" + COLUMN,
		// cut to 30 characters, e.g. "T_ORDER_ID". All user sequences are loaded into
		// sequenceNames on the first call and compared case-insensitively; a miss is checked once
		// more in the database and added to the cache when found. Returns null when no connection
		// is available for the first load or nothing matches.
		String result = null;
		ResultSet reader = null;
		PreparedStatement ps = null;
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
				// The cache stays empty when the user has no sequences, so every later call
				// queries USER_SEQUENCES again.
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

	/**
	 * Answers from tableNames first, filled by getModelNames and prepareModels, ignoring case;
	 * otherwise asks USER_TABLES case-insensitively. An empty name is logged and gives false;
	 * lookup errors other than SQLException are printed and give false.
	 */
	public boolean isTableExist(String tableName) throws SQLException
	{
		boolean result = false;
		if (StringUtils.isNullOrEmpty(tableName))
			Logger.error(tableName);
		else if (null != tableNames && tableNames.containsKey(tableName))
			result = true;
		else
		{
			try {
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

	/**
	 * True when the current user owns a sequence of that name, in any letter case.
	 */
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

	/**
	 * Looks for a primary key constraint of that name across all of the user's tables, not just
	 * one table, in any letter case.
	 */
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

	/**
	 * Doubles single quotes for use inside a SQL string literal: O'NEIL becomes O''NEIL. Null
	 * stays null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}


	/**
	 * Name of the primary key constraint that includes the given column of the given table, both
	 * matched upper-cased. Returns null when none or on error; only the first row is read.
	 */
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

	/**
	 * True when a foreign key constraint (type R) of that name exists for the current user, in any
	 * letter case.
	 */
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

	/**
	 * True when a unique constraint (type U) of that name exists, in any letter case.
	 */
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

	/**
	 * Index names are compared after UPPER on the argument only, so they match the upper-case
	 * names Oracle stores.
	 */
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

	/**
	 * Maps an Oracle type name to DataType: DATE to Date; NUMBER to Float when the scale is above
	 * 0 and Integer otherwise; BLOB to Binary. Every other name, VARCHAR2, CLOB and TIMESTAMP
	 * included, becomes String.
	 */
	private DataType getFieldType(String typeName, int dot) {
		return typeName.equalsIgnoreCase("date") ? DataType.Date : typeName.equalsIgnoreCase("number") ? dot > 0 ? DataType.Float : DataType.Integer : typeName.equalsIgnoreCase("blob") ?
				DataType.Binary : DataType.String;
	}

	/**
	 * Turns a comma-separated field list into SELECT lines of the form table."COLUMN" as "alias".
	 * "*" expands to all fields of a model plus its foreign fields, whose foreign keys are added
	 * to foreignKeys so the caller can build the joins. A "qualifier.field" entry resolves the
	 * qualifier through parse, which may also add joins. Duplicate aliases are emitted once, and
	 * names that match no field are copied as written.
	 */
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
			// An empty list means all fields of the main model.
			fieldsText = "*";
		}
		if (!StringUtils.isNullOrEmpty(hintString)) {
			// The hint goes first so it directly follows SELECT, where Oracle reads hints.
			result.append("\t" + hintString + "\n");
		}
		// The text is split on every comma, so each piece is handled as one field entry.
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
					// When the qualifier differs from the model name it is an alias and is used as
					// the table reference; otherwise the model's table name is used.
					tableName = !pair.getKey().equalsIgnoreCase(fieldModel.getName()) ? pair.getKey() : fieldModel.getTableName();
				}
			} else {
				tableName = model.getTableName();
				fieldModel = model;
			}
			if (fieldModel != null) {
				if (tableField.equals("*")) {
					for (Field f : fieldModel.getFields()) {
						// Fields are tracked by alias, so a field already added under the same
						// alias is not repeated.
						if (!fieldsMap.containsKey(f.getAlias())) {
							result.append(String.format("\t%s.\"%s\"%s,\n",
									tableName, f.getName(), f.getAlias() == null || f.getAlias().isEmpty() ? "" : " as \"" + f.getAlias() + "\""
							));
							fieldsMap.put(f.getAlias(), f);
						}
					}

					for (ForeignField ff : fieldModel.getForeignFields()) {
						Field f = ff.getForeignField();
						// A foreign field is added once per target field; its key is registered by
						// referenced model name so each join appears only once.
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

					// " as " splits the entry into field and alias: "name as userName" selects
					// field name under alias userName.
					Pattern aliasPattern = Pattern.compile("\\bas\\b", Pattern.CASE_INSENSITIVE);
					Matcher aliasMatcher = aliasPattern.matcher(tableField);
					if (aliasMatcher.find()) {
						alias = tableField.substring(aliasMatcher.end()).trim();
						tableField = tableField.substring(0, aliasMatcher.start()).trim();
					}
					Field f = fieldModel.getField(tableField);
					if (f != null) {
						// Without an explicit alias the field's own alias is used, so result
						// columns carry the alias names the readers expect.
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
						// Unresolved text such as an expression or literal is copied as written.
						result.append(String.format("\t%s,\n", tableField));
					}
				}
			}
		}
		// drop the trailing comma, keep the line break
		if (result.length() > 0) result.delete(result.length() - 2, result.length() - 1);
		return result.toString();
	}

	/**
	 * Converts "field [asc|desc], ..." into lines of table."COLUMN" direction. A qualified field
	 * resolves its model through parse, which may add joins. Entries with more than two words and
	 * names that match no field are dropped, and any direction other than "asc" becomes desc:
	 * "name, a.createTime DESC" gives ascending name and descending createTime.
	 */
	@Override
	public String parseOrderBy(Model model, String order, Map<String, ForeignKey> foreignKeys) throws ModelNotFoundException {
		StringBuilder result = new StringBuilder();
		KeyValuePair<String, Model> pair;
		if (order != null && !order.isEmpty()) {
			String[] fields = order.split(",");
			for (String field : fields) {
				String[] strings = field.trim().split("\\s+");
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
			// Removes the comma before the final line break, keeping the break.
			if (result.length() > 0) result.delete(result.length() - 2, result.length() - 1);
		}
		return result.toString();
	}

	/**
	 * Builds and runs a model query with optional paging and fills an EntitySet. When offset or
	 * count is non-zero, a count query runs first and sets the total; rows are read only when that
	 * total is positive or no paging was asked for. The connection is left open for the caller.
	 */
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

			Matcher matcher = Pattern.compile("\\s*distinct", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE).matcher(fields == null ? "" : fields);
			// A DISTINCT keyword is taken out of the field text and added back after SELECT, since
			// parseFields only handles field names.
			if (matcher.find()) {
				fields = fields.substring(matcher.end());
				useDistinct = true;
			}
			Pattern pattern = Pattern.compile("\\s*distinct", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
			matcher = pattern.matcher(fields == null ? "" : fields);
			matcher.find();

			// All three parsers add joins to the same foreignKeys map, so every one of them must
			// run before the FROM clause is built from it.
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
				// Counting the first primary key column avoids counting joined null rows; with
				// DISTINCT the whole SELECT becomes a subquery so the count matches the distinct
				// rows.
				sqlText = pkField != null && !useDistinct ?
						String.format("select COUNT(%s.\"%s\") %s", model.getTableName(), pkField.getName(), fromString) :
						String.format("select count(1) %s", useDistinct ? String.format("from(SELECT DISTINCT %s %s)", fieldsAndOrder, fromString) : fromString)
						;
				Long count1 = 0L;
				try {
					// The count uses the same parameter values as the row query, in the same
					// order.
					count1 = first(connection, sqlText, Long.class, parameters.size() > 0 ? parameters.toArray() : null);
				} catch (QueryParseException e) {
					e.printStackTrace();
				}
				if (count1 != null && count1 > 0) {
					result.setTotalCount(count1);
				}
			}
			if (result.getTotalCount() > 0 || offset == 0 && count == 0) {
				// The plain SELECT holds field list and FROM text; with offset 20 and count 10 the
				// wrapper below keeps rows 21 through 30.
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
						// Parameters are bound in the order parseWhere produced them, which
						// matches the ? order in the WHERE text.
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

	/**
	 * Same paging scheme as the model version but for raw SQL: parseSqlText first, a count over
	 * the whole query as a subquery when paging, then rows read without a model. Returns null
	 * without a connection; the connection is left open.
	 */
	@Override
	public <T> EntitySet<T> selects(Connection connection, String sqlText, int offset, int count, Class<T> type, Object[] parameters) throws ModelNotFoundException, SQLException, QueryParseException {
		EntitySet<T> result = null;
		if (connection == null) return null;
		sqlText = parseSqlText(sqlText, null);
		result = new EntitySet<>(offset, count);
		if (offset != 0 || count != 0) {
			// The count reuses the same positional parameters, so the SQL must not hold extra
			// placeholders outside the counted query.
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

	/**
	 * Runs a prepared Query and reads all rows into a new EntitySet. Stored procedures use
	 * prepareCall. Given parameters are placed into the query's declared order by case-insensitive
	 * name; a declared parameter with no given match is passed to setParameter as null. Output
	 * parameters of a procedure are registered instead of set.
	 */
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
							registerParameter((CallableStatement) statement, i + 1, parameters2[i]);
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
				// After reading, output parameters take their values from the result set.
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


	/**
	 * 实体查询
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T select(Connection conn, Model model, String fields, String wheres, String orderBy, Class<T> entityType)
			throws ModelNotFoundException {
		// Reads one record of a model. Field list, condition and order go through the parsers,
		// which gather joins and bound parameters. Entity.class reads into a model-shaped entity;
		// any other type reads into that class. The connection is closed at the end unless model
		// or connection is null, so callers must not reuse it afterwards.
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
		// parseOrderBy returns an empty string when nothing resolves, so ORDER BY is only added
		// when at least one field matched.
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
		// Runs raw SQL through parseSqlText and reads the first record as an Entity or as the
		// requested type, binding positional parameters from index 1. Returns null without a
		// connection; the connection stays open.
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
		// Reads one record from a prepared Query; parameters are ordered and registered as in the
		// EntitySet version. The connection stays open.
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
						Parameter parameter = query.getParameters().get(i);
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
								registerParameter((CallableStatement) statement, i + 1, values[i]);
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
							if (values[i] != null && values[i].getDirection() == Parameter.Direction.Output) {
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

	/**
	 * Inserts one record and returns it re-read from the table when a generated id is known. Tree
	 * models receive a level code first, and the entity is validated for insert. Id values from
	 * sequences or sys_guid() are fetched before the INSERT, so the new row can be read back by
	 * id. When nothing was inserted on a connection without auto-commit, the work is rolled back.
	 */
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
		// Maps and Entity objects are used directly, so the level code put below appears in the
		// caller's map as well.
		if(Map.class.isAssignableFrom(data.getClass())||data.getClass().equals(Entity.class)) {
			entity = (Map<String,Object>)data;
		}else {
			entity = Entity.fromObject(data);
		}
		PreparedStatement idStatement = null;
		// The level code is added before validation so a required level-code field passes.
		if ("tree".equalsIgnoreCase(model.getType())) {
			String levelCode = getLevelCode(model,conn,entity);
			if (!StringUtils.isNullOrEmpty(levelCode)) {
				entity.put(model.getAttributes().get("treeLevelCode"),levelCode);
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
			// Values are looked up by field name and then by alias; a missing value falls back to
			// the field default.
			Object value = Entity.getObject(entity, field.getName(), field.getAlias());
			if(value == null) {
				if (field.getDefaultValue() != null && !field.getDefaultValue().isEmpty()) {
					value = field.getDefaultValue();
				}
			}
			String valueString = String.valueOf(value==null?"":value);
			// Empty values are left out so the database default applies; auto-increment fields
			// stay in to get their sequence value.
			if(valueString.isEmpty() && !field.isAutoIncrement()){
				continue;
			}
			fieldsBuffer.append(String.format("\t\"%s\",\n",field.getName()));
			valueBuffer.append("\t");
			// The first id-like field gets a '{:IDValue}' placeholder filled with a value fetched
			// ahead of time, so the new row can be found afterwards; later GUID fields just call
			// sys_guid() inline.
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
				valueBuffer.append(String.format("%s,",valueString));
			}else {
				valueBuffer.append("?,");
				parameterList.add(new Parameter(field.getName(), getFieldValue(field,value), field.getType(),field.getLength()));
			}
			valueBuffer.append("\n");
		}
		// Both buffers end in ",\n"; cutting two characters removes that pair so the lists end
		// cleanly.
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
				// "select T_ORDER_ID.NEXTVAL from dual" or "select sys_guid() from dual" reserves
				// the id before the INSERT runs.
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
						// The placeholder stands inside quotes, so the id is inserted as a quoted
						// literal and Oracle converts it to the column type.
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
			// The inserted row is found by its id column, which is left unquoted for Integer ids
			// and quoted otherwise.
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
						// Plain objects are filled field by field; Map and Entity instances are
						// filled as maps, so the caller's instance receives database-generated
						// values.
						if (!data.getClass().equals(Map.class)&&!data.getClass().equals(Entity.class)) {
							data = (T) read(resultSet,data);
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
			// With auto-commit on, nothing needs undoing; otherwise a failed insert rolls back so
			// partial work such as a consumed sequence step is not committed.
			if (ret <= 0 && !conn.getAutoCommit()) {
				conn.rollback();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new Result<T>(ret>0,null,data);
	}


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
		// Connection, model and entity are checked first; a missing one gives a failed Result with
		// a message and no SQL is run.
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
		// Maps and Entity objects are used as they are; other objects are converted into a map of
		// their properties.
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
		// Each match is a token; its first and last characters are dropped as delimiters. Tokens
		// starting with ":" become literals formatted for the last field seen, tokens with "?"
		// become bound parameters of that field's type, and others become table."COLUMN"
		// references. The same token style as exists() builds, {Model.field} = {?value}, turns
		// into T_X."FIELD" = ? with one parameter.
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
						// A value in matching quotes loses them: :'0234' becomes 0234, so
						// formatting and binding see the bare value.
						if (Pattern.matches("^('|\")(.|\\s)*\\1", sql)) {
							sql = wherekey.substring(2, wherekey.length() - 1);
						}

						sql = formatFieldValue(field, sql);
						concurrencyKeys.add(field); // 记录条件中使用的字段.
					}
					matcher.appendReplacement(strWhere, Matcher.quoteReplacement(sql));
				} else if (wherekey.startsWith("?")) {
					String sql = wherekey.substring(1);
					if (field != null) {
						if (Pattern.matches("^('|\")(.|\\s)*\\1", sql)) {
							sql = wherekey.substring(2, wherekey.length() - 1);
						}
						ornParams.add(new Parameter(field.getName(), getFieldValue(field, sql), field.getType(),
								field.getLength()));
						sql = "?";
						concurrencyKeys.add(field); // 记录条件中使用的字段.
					}
					matcher.appendReplacement(strWhere, Matcher.quoteReplacement(sql));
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
							// Each field named in the condition is recorded so its primary key is
							// not added to the WHERE a second time below.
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
			String strParentId = model.getAttributes().get("treeParentId");
			String strUniqueId = model.getAttributes().get("treeId");
			String strTreeLevelCode = model.getAttributes().get("treeLevelCode");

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
	
						// Reuses the parsed condition and its bound parameters, so the old row is
						// selected with exactly the rows the UPDATE will touch.
						sbtParentSQL.append(" WHERE " + strWhere.toString());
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
		// Only fields present in the entity, by name or alias, are written; absent fields keep
		// their stored values.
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
						// Every other value is bound as a parameter of the field's type and
						// length.
						mapParams.add(new Parameter(field.getName(), getFieldValue(field, value), field.getType(),
								field.getLength()));
					}
				}

			}
		}

		// 删除最后的逗号
		sql.deleteCharAt(sql.length() - 2);

		// Ends the SET list after the last comma was removed above.
		sql.append("\n");
		// 存在条件或主键时生成 WHERE 语句
		if (strWhere.length() > 0 || strKeys.size() > 0) {

			sql.append("WHERE\n");

			String spaceTab = "\t";
			// When the condition needs joins the table cannot be joined in UPDATE, so the
			// condition moves into an EXISTS subquery over the joined tables.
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
					// A user condition and key terms combine as "(condition) and T."ID"=? and
					// ...", so an OR inside the condition cannot widen past the keys.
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
					// SET parameters come first, then condition and key parameters (ornParams),
					// matching their order in the text: with 2 SET values the first condition
					// parameter is bound at index 3.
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
				// Re-reads the updated row with the same condition and key terms, binding
				// ornParams from index 1 since there is no SET part now.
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
					// A plain class is filled as that class; Map and Entity results are read as
					// model entities.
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

		// Counts rows that match a condition, joins included. COUNT uses the first column of the
		// first primary key when there is one, otherwise COUNT(1). A SQLException from the query
		// itself is thrown to the caller after statement and cursor are closed.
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
			primaryKey = model.getPrimaryKeys().get(0);
		}

		Field keyfield = null;
		if (primaryKey != null && primaryKey.getFields().size() > 0) {
			keyfield = primaryKey.getFields().get(0);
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
					// A COUNT query always returns one row; only that first row is read.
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
		// Deletes rows matching a condition and reports the deleted count, with success when it is
		// above 0. An empty condition leaves out WHERE, so every row of the table is deleted. With
		// joins the condition is placed in an EXISTS subquery. SQL errors are printed and give a
		// count of 0.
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

	// region <Delete>

	/*
	 * 删除
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> Result<Integer> delete(Connection connection, Model model, T entity, String where)
			throws ModelNotFoundException {
		// Deletes by the entity's primary key values combined with an optional extra condition.
		// The entity is validated first. Each key's non-empty values, with Integer zeros skipped,
		// become "(T.ID=5 AND T.CODE=...)" groups, and these are ANDed with "(condition)". With
		// neither part present the statement has no WHERE clause.
		Result<Integer> result = null;
		Map<String, String> values;
		Class<?> type = entity.getClass();
		if (type.equals(Map.class) || type.equals(Entity.class)) {
			values = (Map<String, String>) entity;
		} else
			values = (Map) Entity.fromObject(entity);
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
				// Values are read by field name, then by alias; Integer 0 counts as unset because
				// new records carry that value before a sequence id is assigned.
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
				// Removes the last " AND" but keeps the space before it, then closes the group;
				// with no values the opening "(" is removed instead.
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
		// True when a record with the same primary key or the same unique key values already
		// exists. Key values from the entity become condition text passed to count(). Null input
		// or no usable key value returns false without a query.
		boolean value = false;
		if (connection == null || model == null || entity == null)
			return value;

		Map<String, String> values;
		Class<?> type = entity.getClass();
		if (type.equals(Map.class) || type.equals(Entity.class) || Entity.class.isAssignableFrom(type))
			values = (Map<String, String>) entity;
		else
			values = (Map) Entity.fromObject(entity);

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
				// Primary key terms use {Model.field} = {?value} tokens so parseWhere in count()
				// resolves the column and binds the value as a parameter.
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
				// Unique key terms are written as plain table.field=value text with the value
				// formatted inline.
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
		// Primary key and unique key matches are alternatives: either one makes the record exist.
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
		// Runs a prepared Query. QueryParser builds the SQL from the text and a name-to-value map,
		// where an unset value falls back to the parameter default. Stored procedures are wrapped
		// as {CALL name(?,...)}. Given parameters are ordered by the declared list, taking the
		// declared type; declared parameters not given are used as they are. A result set becomes
		// one object or an array of the component type, and output values are added to the Result
		// by name.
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
		// Parameters found by the parser take precedence because they follow the placeholders of
		// the final SQL text.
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
							// The declared type replaces the caller's, so values are bound as the
							// procedure expects.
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
						// Array.newInstance creates an array of the component type so the Result
						// holds, for example, an Order[] instead of an Object[].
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

				// Output values are read from the statement after the result set, by their
				// position in the ordered list.
				if (parameterArray != null)
					for (int i = 0; i < parameterArray.length; i++) {
						if (parameterArray[i].getDirection() == Parameter.Direction.Output) {
							getParameter((CallableStatement) statement, i + 1, parameterArray[i]);
							result.put(parameterArray[i].getName(), parameterArray[i].getValue());
						}
					}
				// Success is set even when the statement returns no result set, such as a
				// procedure with only output parameters.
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

	/**
	 * Runs text that is either raw SQL or the name of a stored query. Text of the form "Name" or
	 * "Model.Query" is looked up with getQuery and run through the Query version, and that path
	 * returns before the connection is closed. Raw SQL binds positional values, with Parameter
	 * objects bound as such. It reads one object or an array and closes the connection. Success
	 * means no error message was recorded.
	 */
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
					// Positional values are assigned onto the declared parameters in order; extra
					// values beyond the declared list are ignored.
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
						// Raw SQL arrays are returned as Object[] built from the list, unlike the
						// Query version's typed arrays.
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
		// Table name for a model name: prefix + underscore form, upper-cased, with the alias after
		// a space when given, e.g. "T_USER u".
		String tableName = toDatabaseName(getPrefix(), entityName);
		return !StringUtils.isNullOrEmpty(alias) ? String.format("%s %s", tableName, alias) : tableName;
	}

	/*
	 * 根据表名称得到实体名称
	 * 
	 * @see com.calrefen.data.Provider#getModelName(java.lang.String)
	 */
	@Override
	public String getModelName(String tableName) {
		// Inverse of getTableName: strips the provider prefix from the start and converts to
		// Pascal case.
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
		// Qualified, quoted column reference: alias u and field NAME give u."NAME".
		return tableAlias + ".\"" + fieldName + "\"";
	}

	/**
	 * Prefix + underscore form of the name, upper-cased; a null prefix counts as empty.
	 */
	private String toDatabaseName(String prefix, String name) {
		String value = (StringUtils.isNullOrEmpty(prefix) ? "" : prefix) + StringUtils.toUnderScoreCase(name);
		return value.toUpperCase();
	}

	/**
	 * Only a prefix at the very start is removed; the rest goes through toPascalCase in either
	 * case.
	 */
	private String toObjectName(String prefix, String name) {
		if (this.getPatternPrefix(prefix) != null) {
			Matcher m = this.getPatternPrefix(prefix).matcher(name);
			if (m.find()) {
				name = m.replaceFirst("");// 去除表前缀
			}
		}
		return StringUtils.toPascalCase(name);
	}

	/**
	 * Integer, Float, Enum and Boolean map to NUMBER, Date to DATE and Binary to BLOB. A String
	 * with length above 4000, or negative, maps to CLOB; up to 4000, zero included, to VARCHAR2.
	 * Any other type is stored as VARCHAR2.
	 */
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

    private String formatFieldName(String str) {
        // Column name rule for generated DDL: underscore form upper-cased, then a trailing "_ID"
        // loses its underscore and so does a leading "IS_". With underscore forms USER_ID and
        // IS_DELETED this gives USERID and ISDELETED.
        String upperStr = StringUtils.toUnderScoreCase(str).toUpperCase();
        if (upperStr.endsWith("_ID")) {
            upperStr = upperStr.substring(0, upperStr.length() - 3) + "ID";
        }
        if (upperStr.startsWith("IS_")) {
            upperStr = "IS" + upperStr.substring(3);
        }
        return upperStr;
    }

    @Override
    public void registerParameter(CallableStatement cstmt, int parameterIndex, Parameter parameter) throws SQLException {
        // Object parameters are registered with type code -10; every other type uses the
        // provider's standard mapping.
        if (parameter.getType() == DataType.Object) {
            cstmt.registerOutParameter(parameterIndex, -10);
        } else {
            super.registerParameter(cstmt,parameterIndex, parameter);
        }
    }
    @Override
    public Document getDocument(DocumentType documentType) {
        Document document = null;
        if (documentType == DocumentType.Excel) {
            Excel excel = new Excel(Excel.Version.Xlsx, "Tables");
            excel.merge(0, 0, 0, 2);
            excel.write(0, 0, "数据表信息");
            int row = 1;
            excel.write(row++, 0, new String[]{"序号", "表名", "描述"});

            int tableNo = 1;
            for (Map.Entry<String, Model> e : this.getModels().entrySet()) {
                Model model = e.getValue();
                // The link target "#TABLE!A1" points at cell A1 of the sheet named after the
                // table.
                excel.setHyperlink(row, 1, 2, String.format("#%s!A1", model.getTableName()));
                excel.write(row++, 0, new Object[]{tableNo++, model.getTableName(), model.getDescription()});
                excel.setAutoSizeColumn(1);
                // From here rows are written on the table's own sheet, starting again at row 0.
                excel.setSheet(model.getTableName(), true);
                row = 0;
                excel.merge(row, 0, row, 8);
                excel.write(row++, 0, "数据库表字段信息");
                excel.write(row, 0, "表名");
                excel.merge(row, row, 1, 8);
                excel.write(row++, 1, model.getTableName());
                excel.write(row, 0, "描述");
                excel.merge(row, row, 1, 8);
                excel.write(row++, 1, model.getDescription());
                if (model.getPrimaryKeys() != null && model.getPrimaryKeys().size() > 0) {
                    if (model.getPrimaryKeys().size() > 1) {
                        // With several primary keys the "主键" label cell is merged down across all
                        // of their rows.
                        excel.merge(row, row + model.getPrimaryKeys().size() - 1, 0, 0);
                    }
                    excel.write(row, 0, "主键");

                    for (int i = 0; i < model.getPrimaryKeys().size(); i++) {
                        PrimaryKey primaryKey = model.getPrimaryKeys().get(i);
                        List<String> fields = new ArrayList<>();
                        for (Field f : primaryKey.getFields()) {
                            fields.add(f.getName());
                        }
                        excel.merge(row + i, row + i, 1, 8);
                        excel.write(row + i, 1, String.format("%s(%s)", primaryKey.getName(), StringUtils.join(fields, ",")));
                    }
                    row += model.getPrimaryKeys().size();
                }
                excel.write(row++, 0, new String[]{"序号", "字段名称", "字段描述", "字段类型", "长度", "允许空", "缺省值", "约束", "索引"});
                int fieldNo = 1;
                for(Field field : model.getFields()) {
                    // Length text: Char strings get " CHAR", floats get ",scale", and other types
                    // with length 0 show nothing.
                    String length = String.valueOf(field.getUnit() == Unit.Char ? field.getLength()/2 : field.getLength());
                    if(field.getType() == DataType.String && field.getUnit() == Unit.Char) {
                        length = length + " CHAR";
                    } else if(field.getType() == DataType.Float) {
                        length = length + "," + field.getScale();
                    } else {
                        if(field.getLength() == 0) {
                            length = "";
                        }
                    }
                    String defaultVal = field.getDefaultValue();
                    if(!StringUtils.isNullOrEmpty(defaultVal)) {
                        if(defaultVal.equalsIgnoreCase("now()")) {
                            defaultVal = "SYSDATE";
                        }else if(defaultVal.equalsIgnoreCase("newid()")) {
                            defaultVal = field.getType() == DataType.String ? "sys_guid()" : "";
                        }
                        defaultVal = defaultVal.toUpperCase();
                    }
                    StringBuilder constraint = new StringBuilder();
                    if(field.getPrimaryKey() != null) {
                        constraint.append(field.getPrimaryKey().getName());
                    }
                    ForeignKey fk = field.getForeignKey();
                    // A foreign key is shown only on the referencing side, as
                    // "FK_NAME(TABLE.COLUMN)".
                    if(fk != null && fk.getFkModel() != null && fk.getPkModel() != null && fk.getPkField() != null) {
                        if(fk.getFkModel().getName().equalsIgnoreCase(model.getName())) {
                            if(constraint.length() > 0) {
                                constraint.append("\n");
                            }
                            constraint.append(String.format("%s(%s.%s)", fk.getFkName(), fk.getPkModel().getTableName(), fk.getPkField().getName()));
                        }
                    }
                    if(field.getUniqueKey() != null) {
                        if(constraint.length() > 0) {
                            constraint.append("\n");
                        }
                        constraint.append(field.getUniqueKey().getName());
                    }
                    StringBuilder index = new StringBuilder();
                    List<Index> indexes = field.getIndexes();
                    if(indexes != null && indexes.size() > 0) {
                        for(Index idx : indexes) {
                            if(index.length() > 0) {
                                index.append("\n");
                            }
                            index.append(idx.getName());
                        }
                    }
                    //序号	字段名称	字段描述	字段类型	长度	允许空	缺省值	约束	索引
                    excel.write(row++, 0, new Object[]{
                            fieldNo++,
                            field.getName(),
                            field.getDescription(),
                            getOracleTypeName(field.getType(), field.getLength()),
                            length,
                            field.isNullable() ? "√" : "",
                            defaultVal,
                            constraint,
                            index});
                    excel.setAutoSizeColumns(new int[]{1, 2, 3, 4, 5, 6, 7});
                }
                excel.setSheet("Tables");
                // Back on the index sheet the next row is the next table number plus 1: table 1
                // went on row 2, so table 2 goes on row 3.
                row = tableNo + 1;
            }
            document = excel;
        }
        return document;
    }
    /**
     * Generates the next level code for a tree node from the model attributes treeParentId,
     * treeId, treeLevelCode and either treeLevelSeparator or treeLevelWidth, defaulting to width
     * 3. One query finds the highest child code under the parent and the parent's own code; the
     * result is parent code + separator + next number. Returns null when the tree attributes or
     * their fields are missing.
     */
    private String getLevelCode(Model model, Connection conn, Map<String, Object> map) {
        String levelCode = null;
        String parentField = model.getAttributes().get("treeParentId");
        String idField = model.getAttributes().get("treeId");
        String rootValue = model.getAttributes().get("treeRootId");
        String separator = model.getAttributes().get("treeLevelSeparator");
        Integer levelWidth = (Integer)ClassUtils.cast(model.getAttributes().get("treeLevelWidth"), Integer.class);

        String levelCodeField = model.getAttributes().get("treeLevelCode");
        if(StringUtils.isNullOrEmpty(separator) && (levelWidth == null || levelWidth <= 0)) {
            levelWidth = 3;
        }
        if(StringUtils.isNullOrEmpty(parentField) || StringUtils.isNullOrEmpty(idField) || StringUtils.isNullOrEmpty(levelCodeField)) {
            return null;
        }
        Field parent = model.getField(parentField);
        Field level = model.getField(levelCodeField);
        Field id = model.getField(idField);
        if(parent == null || level == null || id == null) {
            return null;
        }
        String parentVal = null;
        // Parent id comes from the entity by name, then alias, then the field default, then the
        // tree root id.
        if(map.containsKey(parent.getName())) {
            parentVal = String.valueOf(map.get(parent.getName()));
        }
        if(StringUtils.isNullOrEmpty(parentVal) && !StringUtils.isNullOrEmpty(parent.getAlias()) && map.containsKey(parent.getAlias())) {
            parentVal = String.valueOf(map.get(parent.getAlias()));
        }
        if(StringUtils.isNullOrEmpty(parentVal) && !StringUtils.isNullOrEmpty(parent.getDefaultValue())) {
            parentVal = parent.getDefaultValue();
        }
        if(StringUtils.isNullOrEmpty(parentVal) && !StringUtils.isNullOrEmpty(rootValue)) {
            parentVal = rootValue;
        }
        // highest child code under the parent, joined with the parent's own level code
        String sql = separator != null && !StringUtils.isNullOrEmpty(separator) ? "SELECT * FROM (\n" +
                "\tSELECT * FROM (\n" +
                "\t\tSELECT \n" +
                "\t\t\t{parentid} as parentid,\n" +
                "\t\t\tTO_NUMBER(\n" +
                "\t\t\t\tCASE INSTR({level_code},'{separator}',-1,1) \n" +
                "\t\t\t\t\tWHEN 0 THEN {level_code}\n" +
                " \t\t\t\t\tELSE SUBSTR({level_code},INSTR({level_code},'{separator}',-1,1)+1)\n" +
                " \t\t\t\tend) as MAX_CODE \n" +
                "\t\tFROM \n" +
                "\t\t\t{table_name}\n" +
                "\t\tWHERE\n" +
                " \t\t\t{level_code} is not null\n" +
                "\t\t\tand {parentid}=?\t\t" +
                "ORDER BY MAX_CODE DESC\n" +
                "\t)\n" +
                "\tWHERE \n" +
                "\t\tROWNUM = 1\n" +
                ")C FULL JOIN ( \n" +
                "\tSELECT {id} AS ID,{level_code} as PARENT_CODE FROM {table_name} WHERE {id}=?\n" +
                ")P ON C.PARENTID = P.ID" :
         "SELECT * FROM (\n"+
                "	SELECT * FROM (\n"+
                "		SELECT \n"+
                "			 {parentid} as PARENTID\n"+
                "			,SUBSTR({level_code},(LENGTH({level_code}) / {level_width} - 1) * {level_width} + 1,LENGTH({level_code})) as MAX_CODE \n"+
                "		FROM \n"+
                "			{table_name}\n"+
                "		WHERE\n"+
                "			{level_code} IS NOT NULL\n"+
                "			AND {parentid}=?\n"+
                "		ORDER BY MAX_CODE DESC\n"+
                "	)\n"+
                "WHERE \n"+
                "	ROWNUM = 1\n"+
                ")C FULL JOIN (\n"+
                "	SELECT {id} AS ID,{level_code} AS PARENT_CODE FROM {table_name} WHERE {id}=?\n"+
                ")P ON C.PARENTID = P.ID";
        sql = sql.replace("{table_name}", model.getTableName());
        sql = sql.replace("{parentid}", parent.getName());
        sql = sql.replace("{separator}", StringUtils.isNullOrEmpty(separator) ? "" : separator);
        sql = sql.replace("{id}", id.getName());
        sql = sql.replace("{level_code}", level.getName());
        sql = sql.replace("{level_width}", null != levelWidth && levelWidth.intValue() > 0 ? levelWidth.toString() : "3");
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(pstmt != null) {
            ResultSet rs = null;
            try {
                // the parent value is bound twice: once for the children, once for the parent row
                pstmt.setString(1, parentVal);
                pstmt.setString(2, parentVal);
                rs = pstmt.executeQuery();
                if(rs.next()) {
                    int code = rs.getInt("max_code");
                    String pCode = rs.getString("parent_code");
                    // With a width the number is left-padded by width minus its digit count, e.g.
                    // 3 - 1 = 2 for the number 3 at width 3.
                    levelCode = String.format("%s%s%s"
                            , StringUtils.isNullOrEmpty(pCode) ? "" : pCode
                            , StringUtils.isNullOrEmpty(separator) ? "" : separator
                            , levelWidth != null && levelWidth > 0 ? StringUtils.leftPad(String.valueOf(code + 1), levelWidth - String.valueOf(code + 1).length(), "0") : code + 1);
                }
            } catch (SQLException ep) {
                ep.printStackTrace();
            } finally {
                if(rs != null) {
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
        // When no row came back, for example for a root without a matching parent, the code starts
        // at "1", padded by levelWidth - 1.
        return StringUtils.isNullOrEmpty(levelCode) ? (levelWidth != null && levelWidth > 0 ? StringUtils.leftPad("1", levelWidth - 1, "0") : "1") : levelCode;
    }

 
    @Override
    public Where createWhere() {
        // OracleWhere builds condition text in Oracle syntax for this provider.
        return new OracleWhere();
    }

    /**
     * Prints the stored-settings lookup text with its %s placeholder left unfilled.
     */
    public static void main(String[] args) {
        String str = "SELECT \n" +
                "\tOBJECT_NAME \n" +
                "FROM \n" +
                "\tDBA_STORED_SETTINGS\n" +
                "WHERE \n" +
                "\tOBJECT_TYPE IN ('PROCEDURE','PACKAGE') \n" +
                "\tAND OWNER = SYS_CONTEXT('USERENV', 'CURRENT_USER') \n" +
                "\tAND OBJECT_NAME = UPPER('%s')";
        System.out.println(str);
    }
}
