package com.calrefen.data.oracle;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.calrefen.data.Model;
import com.calrefen.data.Provider;
import com.calrefen.data.QueryPackage;
import com.calrefen.utils.StringUtils;

import java.beans.PropertyVetoException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * 数据库操作的oracle实现
 */
public class OracleProvider extends Provider {

    private static final String ATTRIBUTE_PACKAGE_PREFIX = "package-prefix";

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
     * The last level is the final level_width characters of the code. For example, width 3 with
     * code "001002" gives a start of (6/3-1)*3+1 = 4, so the result is "002". The FULL JOIN still
     * returns the parent row when the parent has no children yet.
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

    private static final String SQL_QUERY_TABLE_UPDATE_TIME = "SELECT\n  LAST_DDL_TIME\nFROM \n  USER_OBJECTS\nWHERE \n  UPPER(OBJECT_NAME) = UPPER('%s')\n  AND UPPER(OBJECT_TYPE) = 'TABLE'";

    private static final String SQL_QUERY_UNIQUE_FIELDS = "SELECT  \n\tCOLUMN_NAME  as NAME \nFROM \n\tUSER_CONS_COLUMNS  LEFT JOIN USER_CONSTRAINTS ON USER_CONS_COLUMNS.CONSTRAINT_NAME = USER_CONSTRAINTS.CONSTRAINT_NAME  \nWHERE \n\tUPPER(USER_CONSTRAINTS.CONSTRAINT_NAME) = UPPER('%s')";

    /**
     * The uppercase %S in this format upper-cases the argument itself. Comparison is
     * case-insensitive anyway through upper() on both sides.
     */
    private static final String SQL_QUERY_UNIQUE_NAMES = "select CONSTRAINT_NAME AS NAME from USER_CONSTRAINTS where upper(table_name) = upper('%S') and CONSTRAINT_TYPE='U'";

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
        // USER becomes "ip,hostname,osname osversion". If the local host cannot be resolved, it
        // becomes just "osname osversion", and the leading comma is left out because USER is still
        // empty at that point.
        try {
            InetAddress addr = InetAddress.getLocalHost();

            USER = String.format("%s,%s", new Object[]{addr.getHostAddress().toString(), addr.getHostName().toString()});

        } catch (UnknownHostException e) {

            e.printStackTrace();
        }

        Properties props = System.getProperties();
        // The separator is added only when the address part was filled. This keeps a stray leading
        // "," out of the string.
        USER += String.format("%s%s %s", new Object[]{!StringUtils.isNullOrEmpty(USER) ? "," : "", props.getProperty("os.name"), props.getProperty("os.version")});
    }

    private ComboPooledDataSource comboPooledDataSource;
    private Context context = null;
    private DataSource dataSource = null;
    private Map<String, Pattern> patternPrefixs;
    private Map<String, Model> preparedModels;
    private Map<String, QueryPackage> preparedQueryPackages;
    private String schemaName;
    private List<String> sequenceNames;
    private String sequencePrefix;
    private Map<String, String> tableNames;
    private String packagePrefix;

    /**
     * 获取序列名称的前缀
     */
    private String getSequencePrefix() {
        // An empty result is not cached as "known empty", so getAttribute is asked again on every
        // call until it yields a value.
        if (StringUtils.isNullOrEmpty(sequencePrefix)) {
            sequencePrefix = getAttribute(ATTRIBUTE_SEQUENCE_PREFIX);
        }

        return sequencePrefix;
    }

    /**
     * 获取包名称的前缀
     */
    private String getPackagePrefix() {
        if (StringUtils.isNullOrEmpty(packagePrefix)) {
            packagePrefix = getAttribute(ATTRIBUTE_PACKAGE_PREFIX);
        }

        // The "PKG_" default is returned but never stored. An attribute that is set later is still
        // picked up.
        return StringUtils.isNullOrEmpty(packagePrefix) ? "PKG_" : packagePrefix;
    }

    /**
     * 获取数据库连接
     */
    @Override
    public Connection getConnection() throws SQLException {
        Connection connection = null;

        // Any type other than "jdbc" or "jndi" falls through and returns null. Callers treat a
        // null connection as "do nothing" and return null instead of throwing.
        String type = this.getConnectionString("type");

        if (type.equalsIgnoreCase("jdbc")) {
            if (this.comboPooledDataSource == null) {
                this.comboPooledDataSource = new ComboPooledDataSource();
                this.comboPooledDataSource.setCheckoutTimeout(10000);
                this.comboPooledDataSource.setMaxStatements(0);
                try {
                    this.comboPooledDataSource.setDriverClass("oracle.jdbc.OracleDriver");
                    this.comboPooledDataSource.setJdbcUrl(this.getConnectionString("url"));
                    this.comboPooledDataSource.setUser(this.getConnectionString("username"));
                    this.comboPooledDataSource.setPassword(this.getConnectionString("password"));

                } catch (PropertyVetoException anE) {
                    anE.printStackTrace();
                }
            }

            connection = this.comboPooledDataSource.getConnection();

        } else if (type.equalsIgnoreCase("jndi")) {

            // The environment is rebuilt on every call but only used while context is still null.
            // Once the context exists, changing factory or url in the connection string is
            // ignored.
            Hashtable environment = new Hashtable();
            environment.put("java.naming.factory.initial", this.getConnectionString("factory"));
            environment.put("java.naming.provider.url", this.getConnectionString("url"));

            if (this.context == null) {
                try {
                    this.context = new InitialContext(environment);

                } catch (NamingException anE) {
                    anE.printStackTrace();

                    // On a naming failure the method returns null instead of throwing. context
                    // stays null, so the next call retries the InitialContext.
                    return connection;
                }
            }

            // The DataSource lookup is cached after the first success. A failed lookup leaves it
            // null, so later calls retry the lookup.
            if (this.context != null && this.dataSource == null) {
                try {
                    this.dataSource = (DataSource) this.context.lookup(this.getConnectionString("name"));

                } catch (NamingException e) {

                    e.printStackTrace();
                    return connection;
                }
            }

            if (this.dataSource != null) {
                connection = this.dataSource.getConnection();
            }
        }

        return connection;
    }

    public Pattern getPatternPrefix(String propertyName) {
        if (this.patternPrefixs == null) {
            // CaseInsensitiveMap lets "Name" and "NAME" share one compiled pattern. The map is
            // created lazily and without synchronization.
            this.patternPrefixs = new CaseInsensitiveMap();
        }

        if (!StringUtils.isNullOrEmpty(propertyName) && !this.patternPrefixs.containsKey(propertyName)) {
            // The flag value 2 is Pattern.CASE_INSENSITIVE. propertyName is inserted unescaped
            // after "^", so regex metacharacters in it act as regex. For example, "A.B" also
            // matches "AXB...".
            this.patternPrefixs.put(propertyName, Pattern.compile(String.format("^%s", propertyName), 2));
        }

        // With a null or empty propertyName nothing is cached, and the result comes from looking
        // up that key. For an empty name this is null unless a pattern was stored under "" before.
        return (Pattern) this.patternPrefixs.get(propertyName);
    }

    /**
     * 查询所有数据表名
     */
    @Override
    public List<String> getModelNames() throws SQLException {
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

                // tableNames is shared with prepareModels and is never cleared here. Tables
                // dropped from the schema stay in it until the instance is recreated.
                if (this.tableNames == null) {
                    this.tableNames = new CaseInsensitiveMap();
                }

                // When prepareStatement failed, modelNames stays null and the connection is not
                // closed in this method, because the closing finally sits inside this branch.
                if (statement != null) {

                    modelNames = new ArrayList();
                    ResultSet resultSet = null;

                    try {
                        resultSet = statement.executeQuery();

                        while (resultSet.next()) {

                            String tableName = resultSet.getString("TABLE_NAME");
                            // The list holds getModelName(tableName), while tableNames keeps the
                            // raw Oracle name. Both keys and values are the raw name, so the map
                            // can resolve any case of it back to the stored spelling.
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

            // The result is null when no connection was obtained or the statement could not be
            // prepared. It is an empty list when the query ran but returned no rows. An error
            // while reading rows leaves a partial list.
            return modelNames;
        } catch (Throwable thrown) {
            // Every Throwable, checked or not, goes through rethrow$. That is why an undeclared
            // exception can leave a method that only declares SQLException.
            throw rethrow$(thrown);
        }
    }

    /**
     * 预先加载数据模型
     */
    @Override
    public Map<String, Model> prepareModels() throws SQLException {
        try {

            Map models = null;
            Connection connection = this.getConnection();

            if (connection != null) {

                PreparedStatement statement = null;

                try {

                    // SQL_QUERY_TABLES contains no {prefix} placeholder, so this replaceAll leaves
                    // the text as it is. getPrefix() is still called.
                    statement = connection.prepareStatement(SQL_QUERY_TABLES.replaceAll("\\{prefix\\}", this.getPrefix()));

                } catch (SQLException ex) {

                    ex.printStackTrace();

                }

                // Each call replaces preparedModels with a new map, so the result holds only the
                // tables found in this run. tableNames, by contrast, is created once and only
                // grows.
                this.preparedModels = new CaseInsensitiveMap();

                if (this.tableNames == null) {
                    this.tableNames = new CaseInsensitiveMap();
                }

                ResultSet resultSet = null;

                try {

                    // If prepareStatement failed above, statement is null here and this throws a
                    // NullPointerException. That exception is not a SQLException, so it passes the
                    // catch, runs the finally and is rethrown through rethrow$.
                    resultSet = statement.executeQuery();

                    while (resultSet.next()) {

                        String tableName = resultSet.getString("OBJECT_NAME");

                        // The model map is keyed by e.getName(), which may differ from the raw
                        // OBJECT_NAME. tableNames is keyed by the raw name, and both maps ignore
                        // case on lookup.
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

                // When the query fails part way, the models read so far are still returned. The
                // error is only printed.
                models = this.preparedModels;
            }

            return models;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
