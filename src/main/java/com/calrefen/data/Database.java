package com.calrefen.data;

import com.calrefen.Config;
import com.calrefen.Path;
import com.calrefen.Result;
import com.calrefen.annotations.test.Test;
import com.calrefen.annotations.test.TestMethod;
import com.calrefen.log.LogLevel;
import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.StringUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * 数据库访问类
 */
@Test("数据库访问类")
public class Database {
    /**
     * 默认数据提供程序丢失错误消息
     */
    private static final String DEFAULT_PROVIDER_NOT_FOUND = "Can't found default database provider,Get connection failure!";
    /**
     * 获取用于替换 SQL 语句中的表名前缀的变量
     */
    public static final String VAR_PREFIX = "{$prefix}";

    /**
     * 数据提供程序集合
     */
    private static Map<String, Provider> providers;
    /**
     * 默认的数据提供程序
     */
    private static Provider defaultProvider = null;

    /**
     * 获取所有的数据提供程序
     *
     * @return 所有的数据提供程序
     */
    public static synchronized Map<String, Provider> getProviders() {
        // Loading happens lazily on first use. After that the same map is returned until init()
        // runs again.
        if (providers == null) {
            loadProviders();
        }
        return providers;
    }

    /**
     * 根据名称获取指定的数据提供程序
     *
     * @param providerName 提供程序名称
     * @return 对应的数据提供程序
     */
    public static Provider getProvider(String providerName) {
        // The name is matched without regard to case. An unknown name returns null.
        Map<String, Provider> providers = getProviders();

        return providers.get(providerName);
    }

    /**
     * 获取默认的数据提供程序
     *
     * @return 默认的数据提供程序
     */
    public static synchronized Provider getDefaultProvider() {
        // This has the same lazy-load check as getProviders, so a default exists as soon as any
        // facade method is first called.
        if (providers == null) {
            loadProviders();
        }
        // When no provider matches default-provider, the first entry from the map's iterator is
        // used. That map is hash-based, so this is not necessarily the first provider in the
        // configuration file. With an empty map the result is null.
        return defaultProvider != null ? defaultProvider : ((providers.size() > 0) ? providers.values().iterator().next() : null);
    }

    /**
     * The call goes to the named provider instead of the default one. An unknown provider name
     * gives null, not an exception.
     */
    public static synchronized Model getModel(String providerName, String modelName) throws SQLException {
        Provider p = getProvider(providerName);
        // With no provider of that name the result is null and nothing is logged, unlike the
        // default-provider methods below.
        return p != null ? p.getModel(modelName) : null;
    }

    /**
     * 初始化数据库数据
     */
    public static void init() {
        // This forces a full reload. Providers, models and query packages built earlier are
        // replaced.
        loadProviders();
    }

    /**
     * 初始化数据提供程序
     **/
    private static synchronized void loadProviders() {
        // A fresh case-insensitive map replaces any earlier one, so calling init() again drops
        // every provider loaded before and rebuilds the set from the current configuration.
        // Lookups by name ignore case, so "Main" and "main" reach the same provider.
        providers = new CaseInsensitiveMap<>();
        // The default is cleared together with the map, so a default-provider name that no longer
        // matches after a reload cannot leave a stale provider as the default.
        defaultProvider = null;
        Node configElement = Config.selectSingleNode("/config/database");
        Provider provider;
        Element thisProvider;

        // Without a /config/database node the map stays empty and no count is logged. Every facade
        // method then takes its "no default provider" branch.
        if (configElement != null) {
            // This may be null or empty. In that case no provider is marked as default, and
            // getDefaultProvider falls back to any loaded provider.
            String defaultProviderName = ((Element) configElement).attributeValue("default-provider");
            List providerNodes = configElement.selectNodes("provider");

            for (int i = 0; i < providerNodes.size(); i++) {
                Element tempNode = (Element) providerNodes.get(i);

                provider = null;
                thisProvider = tempNode;

                // The type attribute selects the implementation class, ignoring case. Only
                // "oracle", "mysql" and "sqlserver" are recognised. Any other value, or a missing
                // attribute, leaves provider null, and that element is skipped without a log
                // entry.
                String type = thisProvider.attributeValue("type");

                try {
                    if ("oracle".equalsIgnoreCase(type)) {
                        // The class is loaded by name at run time, so the vendor module needs to
                        // be on the classpath only when its type is configured. A missing class is
                        // caught below and that provider is skipped.
                        Class<?> clp = Class.forName("com.calrefen.data.oracle.OracleProvider");

                        provider = (Provider) ClassUtils.createInstance(clp);
                    } else if ("mysql".equalsIgnoreCase(type)) {
                        Class<?> clp = Class.forName("com.calrefen.data.mysql.MySqlProvider");

                        provider = (Provider) ClassUtils.createInstance(clp);
                    } else if ("sqlserver".equalsIgnoreCase(type)) {
                        Class<?> clp = Class.forName("com.calrefen.data.sqlserver.SqlServerProvider");

                        provider = (Provider) ClassUtils.createInstance(clp);
                    }
                } catch (ClassNotFoundException ex) {
                    ex.printStackTrace();
                    provider = null;
                }
                if (provider != null) {
                    // Every attribute, including type itself, is copied onto the provider. Names
                    // are matched without regard to case. Any attribute not listed is passed to
                    // setAttribute, so provider-specific settings need no change here.
                    for (Object item : thisProvider.attributes()) {
                        Attribute thisAttribute = (Attribute) item;
                        String attributeName = thisAttribute.getName();
                        String attributeValue = thisAttribute.getStringValue();

                        if ("name".equalsIgnoreCase(attributeName)) {
                            provider.setName(attributeValue);
                        } else if ("connection-string".equalsIgnoreCase(attributeName)) {
                            provider.setConnectionString(attributeValue);
                        } else if ("prefix".equalsIgnoreCase(attributeName)) {
                            provider.setPrefix(attributeValue);
                        } else if ("debug".equalsIgnoreCase(attributeName)) {
                            // Only the text "true", in any case, turns debug on. Any other value,
                            // such as "1" or "yes", turns it off.
                            provider.setDebug("true".equalsIgnoreCase(attributeValue));
                        } else if ("type".equalsIgnoreCase(attributeName)) {
                            provider.setType(attributeValue);
                        } else {
                            provider.setAttribute(attributeName, attributeValue);
                        }
                    }
                    // A provider needs a non-empty name because the name is its key in the map. An
                    // unnamed provider is logged and discarded, even though its attributes were
                    // already applied.
                    if (!StringUtils.isNullOrEmpty(provider.getName())) {
                        if (defaultProviderName != null && !defaultProviderName.isEmpty()) {
                            // This is checked for each named provider. If several names match the
                            // default-provider value, the last matching element wins.
                            if (provider.getName().equalsIgnoreCase(defaultProviderName)) {
                                defaultProvider = provider;
                            }
                        }
                        // The configuration element is attached before the models and query
                        // packages are loaded, because those loads run after this call.
                        provider.setConfig(thisProvider);
                        try {
                            // Models are loaded before query packages. If loadModels throws,
                            // loadQueryPackages is skipped. The provider is still registered
                            // below, possibly with no models.
                            provider.loadModels();
                            provider.loadQueryPackages();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } catch (ModelNotFoundException e) {
                            e.printStackTrace();
                        }
                        // If two elements share a name, ignoring case, the later one replaces the
                        // earlier one in the map. If the earlier one had already been chosen as
                        // the default, it stays the default even though it can no longer be
                        // reached by name.
                        providers.put(provider.getName(), provider);
                    } else {
                        Logger.error("The provider name can't null.");
                    }
                }
            }

            // The count is of registered providers, after unknown types, unnamed entries and name
            // clashes have been dropped.
            String message = String.format("Load %d database provider from config file.", providers.size());

            Logger.write(LogLevel.Info, message);
        }
    }

    /**
     * 获取数据访问组件的配置文件路径
     *
     * @return 获取数据访问组件的配置文件路径
     */
    public static String getConfigPath() {
        // The configuration path is the application path itself, with no subfolder added.
        return Path.getApplicationPath();
    }

    /**
     * 获取数据库链接
     *
     * @return 数据库链接
     * @throws SQLException
     */
    public static Connection getConnection() throws SQLException {
        // Every facade method below follows the same pattern: it looks up the default provider,
        // logs an error and returns a fallback if there is none, and otherwise delegates. The
        // fallback depends on the return type: null for objects, a failed Result carrying the
        // message, false for exists, and 0 for most counts.
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            // Callers get null, not an exception, when no provider is configured. They have to
            // check for it before using the connection.
            return null;
        }
        return provider.getConnection();
    }

    /**
     * 获取模型名称列表
     *
     * @return 模型名称列表
     * @throws SQLException
     */
    public static List<String> getModelNames() throws SQLException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.getModelNames();
    }

    /**
     * 获取指定的模型
     *
     * @param name 模型名称
     * @return 指定的模型
     * @throws SQLException
     */
    public static synchronized Model getModel(String name) throws SQLException {
        // This is synchronized on the class, like the two-argument overload, so these two model
        // lookups never run at the same time. The other getModel overloads are not synchronized.
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.getModel(name);
    }

    /**
     * 获取指定类型的模型对象
     *
     * @param entityType 映射到的数据模型类型
     * @return 指定类型的模型对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Model getModel(Class<?> entityType) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.getModel(entityType);
    }

    /**
     * 获取指定类型的模型对象
     *
     * @param entityType 映射到的数据模型类型
     * @param modelName  数据模型名称
     * @return 指定类型的模型对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Model getModel(Class<?> entityType, String modelName) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.getModel(entityType, modelName);
    }

    /**
     * 获取指定类型的模型对象
     *
     * @param connection 数据库链接
     * @param entityType 映射到的数据模型类型
     * @return 指定类型的模型对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Model getModel(Connection connection, Class<?> entityType) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.getModel(connection, entityType);
    }

    /**
     * 获取指定类型的模型对象
     *
     * @param connection 数据库链接
     * @param entityType 映射到的数据模型类型
     * @param modelName  数据模型名称
     * @return 指定类型的模型对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Model getModel(Connection connection, Class<?> entityType, String modelName) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.getModel(connection, entityType, modelName);
    }

    /**
     * 获取指定名称的模型对象
     *
     * @param connection 数据库链接
     * @param modelName  数据模型名称
     * @return 指定名称的模型对象
     */
    public static Model getModel(Connection connection, String modelName) {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.getModel(connection, modelName);
    }

    /**
     * 保存数据模型，如果是新建模型，则创建数据模型，否则创建下一版本，但是不保存数据模型中的数据
     *
     * @param model 创建的数据模型
     * @return 返回为保存成功后的数据模型对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<?> saveModel(Model model) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.saveModel(model);
    }

    /**
     * 根据模型中的字段查询所有匹配的记录集合
     *
     * @param modelName 模型名称
     * @param fields    返回的字段列表，使用英文逗号分隔
     * @param where     查询条件
     * @param order     排序方式
     * @return 匹配的记录集合
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    @TestMethod(assertReturnNull = true, parameters = {"Log", "*", "", "LogId desc"})
    public static EntitySet<Entity> selects(String modelName, String fields, String where, String order) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.selects(modelName, fields, where, order);
    }

    /**
     * 按模型分页查询
     *
     * @param modelName   模型名称
     * @param fields      返回的字段列表，使用英文逗号分隔
     * @param where       查询语句
     * @param order       查询顺序
     * @param pageSize    页大小
     * @param currentPage 当前页
     * @return 匹配的记录集合
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    @TestMethod(name = "按模型分页查询", parameters = {"log", "logid", "", "logid desc", "0", "100"})
    public static EntitySet<Entity> selects(String modelName, String fields, String where, String order, int pageSize, int currentPage) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        // The two paging arguments follow the field list and come before nothing else, so argument
        // order differs from the SQL paging overload, where they come right after the SQL.
        return provider.selects(modelName, fields, where, order, pageSize, currentPage);
    }

    /**
     * 使用SQL语句查询所有匹配的记录集合
     *
     * @param sql  查询用的 SQL 语句
     * @param args 与查询条件中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 匹配的记录集合
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    @TestMethod(parameters = "select * from {$prefix}log order by logid desc")
    public static EntitySet<Entity> selects(String sql, Object[] args) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.selects(sql, args);
    }

    /**
     * 使用SQL语句分页查询
     *
     * @param sql         用来查询的 SQL 语句
     * @param pageSize    页大小
     * @param currentPage 当前页
     * @param args        与查询条件中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 匹配的记录集合
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    @TestMethod(parameters = {"select * from {$prefix}log order by logid desc", "0", "100"})
    public static EntitySet<Entity> selects(String sql, int pageSize, int currentPage, Object[] args) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        // With SQL text, pageSize and currentPage come before the argument array. The {0}, {1}
        // placeholders are bound from args in index order, starting at 0.
        return provider.selects(sql, pageSize, currentPage, args);
    }

    /**
     * 查询
     *
     * @param query      查询用的语句包
     * @param parameters 与查询条件中的 @字段名 匹配的字段值
     * @return 结果的 EntitySet 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static EntitySet<Entity> selects(Query query, Parameter[] parameters) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        // Query objects bind parameters by @name from the Parameter array, not by position.
        return provider.selects(query, parameters);
    }

    /**
     * 根据模型中的字段查询所有匹配的记录集合
     *
     * @param entityType 映射到的实体类型
     * @param where      查询条件
     * @param order      排序方式
     * @return 匹配的记录集合
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> EntitySet<T> selects(String modelName, String where, String order, Class<T> entityType) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        // Passing "*" selects every field. The overload below with an explicit fields argument
        // does the same job for a chosen subset.
        return provider.selects(modelName, "*", where, order, entityType);
    }

    /**
     * 根据模型中的字段查询所有匹配的记录集合
     *
     * @param fields     返回的字段列表，使用英文逗号分隔
     * @param entityType 映射到的实体类型
     * @param where      查询条件
     * @param order      排序方式
     * @return 匹配的记录集合
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> EntitySet<T> selects(String modelName, String fields, String where, String order, Class<T> entityType) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.selects(modelName, fields, where, order, entityType);
    }

    /**
     * 根据模型中的字段分页查询所有匹配的记录集合
     *
     * @param pageSize    页大小
     * @param currentPage 当前页
     * @param entityType  映射到的实体类型
     * @param where       查询条件
     * @param order       排序方式
     * @return 匹配的记录集合
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> EntitySet<T> selects(String modelName, String where, String order, int pageSize, int currentPage, Class<T> entityType) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        // Paging variant with all fields. pageSize and currentPage are passed through unchanged,
        // so their meaning and range are defined by the provider.
        return provider.selects(modelName, "*", where, order, pageSize, currentPage, entityType);
    }

    /**
     * 根据模型中的字段分页查询所有匹配的记录集合
     *
     * @param fields      返回的字段列表，使用英文逗号分隔
     * @param pageSize    页大小
     * @param currentPage 当前页
     * @param entityType  映射到的实体类型
     * @param where       查询条件
     * @param order       排序方式
     * @return 匹配的记录集合
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> EntitySet<T> selects(String modelName, String fields, String where, String order, int pageSize, int currentPage, Class<T> entityType) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.selects(modelName, fields, where, order, pageSize, currentPage, entityType);
    }

    /**
     * 使用SQL语句查询所有匹配的记录集合
     *
     * @param sql        用来查询的 SQL 语句
     * @param entityType 映射到的实体类型
     * @param args       与查询条件中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 匹配的记录集合
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> EntitySet<T> selects(String sql, Class<T> entityType, Object[] args) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.selects(sql, entityType, args);
    }

    /**
     * 使用SQL语句分页查询
     *
     * @param sql         用来查询的 SQL 语句
     * @param pageSize    页大小
     * @param currentPage 当前页
     * @param entityType  映射到的实体类型
     * @param args        与查询条件中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 匹配的记录集合
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> EntitySet<T> selects(String sql, int pageSize, int currentPage, Class<T> entityType, Object[] args) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.selects(sql, pageSize, currentPage, entityType, args);
    }

    /**
     * 查询
     *
     * @param query      查询用的语句包
     * @param entityType 映射到的实体类型
     * @param parameters 与查询条件中的 @字段名 匹配的字段值
     * @return 匹配的记录集合
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> EntitySet<T> selects(Query query, Class<T> entityType, Parameter[] parameters) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.selects(query, entityType, parameters);
    }

    /**
     * 获取指定模型中，第一条指定字段值的数据，数据库供应程序将尽量模拟 Top 1 行为，返回指定模型中指定查询条件下存在的第一条数据
     *
     * @param modelName 数据模型名称
     * @param fields    字段列表，多个使用（英文）逗号分隔
     * @param where     查询条件
     * @param order     排序方式
     * @return 第一条指定字段值的数据
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Entity select(String modelName, String fields, String where, String order) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.select(modelName, fields, where, order);
    }

    /**
     * 获取指定类型中，第一条指定字段值的数据，数据库供应程序将尽量模拟 Top 1 行为，返回指定模型中指定查询条件下存在的第一条数据
     *
     * @param entityType 数据实体类型
     * @param where      查询条件
     * @param order      排序方式
     * @return 第一条指定字段值的数据
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> T select(Class<T> entityType, String where, String order) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.select(entityType, where, order);
    }

    /**
     * 获取指定类型中，第一条指定字段值的数据，数据库供应程序将尽量模拟 Top 1 行为，返回指定模型中指定查询条件下存在的第一条数据
     *
     * @param modelName  数据模型名称
     * @param where      查询条件
     * @param order      排序方式
     * @param entityType 数据实体类型
     * @return 第一条指定字段值的数据
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> T select(String modelName, String where, String order, Class<T> entityType) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        // The field list is fixed to "*". Only the first matching row is returned, as far as the
        // provider can emulate a Top 1.
        return provider.select(modelName, "*", where, order, entityType);
    }

    /**
     * 获取指定类型中，第一条指定字段值的数据，数据库供应程序将尽量模拟 Top 1 行为，返回指定模型中指定查询条件下存在的第一条数据
     *
     * @param modelName  数据模型名称
     * @param fields     字段列表，多个使用（英文）逗号分隔
     * @param where      查询条件
     * @param order      排序方式
     * @param entityType 数据实体类型
     * @return 第一条指定字段值的数据
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> T select(String modelName, String fields, String where, String order, Class<T> entityType) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.select(modelName, fields, where, order, entityType);
    }

    /**
     * 获取指定类型中，第一条指定字段值的数据，数据库供应程序将尽量模拟 Top 1 行为，返回指定模型中指定查询条件下存在的第一条数据
     *
     * @param model      数据模型
     * @param where      查询条件
     * @param order      排序方式
     * @param entityType 数据实体类型
     * @return 第一条指定字段值的数据
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> T select(Model model, String where, String order, Class<T> entityType) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        // This uses the supplied model object instead of a lookup by name, with all fields
        // selected.
        return provider.select(model, "*", where, order, entityType);
    }

    /**
     * 获取指定类型中，第一条指定字段值的数据，数据库供应程序将尽量模拟 Top 1 行为，返回指定模型中指定查询条件下存在的第一条数据
     *
     * @param model      数据模型
     * @param fields     字段列表，多个使用（英文）逗号分隔
     * @param where      查询条件
     * @param order      排序方式
     * @param entityType 数据实体类型
     * @return 第一条指定字段值的数据
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> T select(Model model, String fields, String where, String order, Class<T> entityType) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.select(model, fields, where, order, entityType);
    }

    /**
     * 查询单条数据记录
     *
     * @param sql  用来查询的 SQL 语句
     * @param args 与查询语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 单条数据记录
     * @throws ModelNotFoundException
     * @throws SQLException
     */
    public static Entity select(String sql, Object[] args) throws SQLException, ModelNotFoundException, QueryParseException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        // Unlike the model-based select methods, the SQL-text forms also declare
        // QueryParseException, which is raised while parsing the statement.
        return provider.select(sql, args);
    }

    /**
     * 查询单条数据记录
     *
     * @param query      用来查询的 Query 对象
     * @param parameters 与查询语句中的 @字段名 匹配的字段值
     * @return 单条数据记录
     * @throws ModelNotFoundException
     * @throws SQLException
     */
    public static Entity select(Query query, Parameter[] parameters) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.select(query, parameters);
    }

    /**
     * 查询单条数据记录
     *
     * @param sql        用来查询的 SQL 语句
     * @param entityType 映射到的实体类型
     * @param args       与查询语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 单条数据记录
     * @throws ModelNotFoundException
     * @throws SQLException
     */
    public static <T> T select(String sql, Class<T> entityType, Object[] args) throws SQLException, ModelNotFoundException, QueryParseException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.select(sql, entityType, args);
    }

    /**
     * 查询单条数据记录
     *
     * @param query      用来查询的 Query 对象
     * @param entityType 映射到的实体类型
     * @param parameters 与查询语句中的 @字段名 匹配的字段值
     * @return 单条数据记录
     * @throws ModelNotFoundException
     * @throws SQLException
     */
    public static <T> T select(Query query, Class<T> entityType, Parameter[] parameters) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.select(query, entityType, parameters);
    }

    /**
     * 查询并返回查询结果第一行，第一列的值，这种方式适用于 count 等
     *
     * @param sql  用来查询的 SQL 语句
     * @param args 与查询语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 返回查询结果第一行，第一列的值
     * @throws SQLException
     */
    public static Object first(String sql, Object[] args) throws SQLException, ModelNotFoundException, QueryParseException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        // Only the value in the first column of the first row is returned, which suits aggregate
        // queries such as count.
        return provider.first(sql, args);
    }

    /**
     * 查询并返回查询结果第一行，第一列的值，这种方式适用于 count 等
     *
     * @param sql        用来查询的 SQL 语句
     * @param entityType 映射到的实体类型
     * @param args       与查询语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 返回查询结果第一行，第一列的值
     * @throws SQLException
     */
    public static <T> T first(String sql, Class<?> entityType, Object[] args) throws SQLException, ModelNotFoundException, QueryParseException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.first(sql, entityType, args);
    }

    /**
     * 查询并返回查询结果第一行，第一列的值，这种方式适用于 count 等
     *
     * @param connection 指定的数据库连接
     * @param sql        用来查询的 SQL 语句
     * @param entityType 映射到的实体类型
     * @param args       与查询语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 返回查询结果第一行，第一列的值
     * @throws SQLException
     */
    public static <T> T first(Connection connection, String sql, Class<?> entityType, Object[] args) throws ModelNotFoundException, SQLException, QueryParseException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.first(connection, sql, entityType, args);
    }

    /**
     * 查询并返回查询结果第一行，第一列的值，这种方式适用于 count 等
     *
     * @param connection 指定的数据库连接
     * @param sql        用来查询的 SQL 语句
     * @param args       与查询语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 返回查询结果第一行，第一列的值
     * @throws SQLException
     */
    public static Object first(Connection connection, String sql, Object[] args) throws ModelNotFoundException, SQLException, QueryParseException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        return provider.first(connection, sql, args);
    }

    /**
     * 向模型中插入新数据
     *
     * @param modelName 模型名称
     * @param values    字段值集合
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<?> insert(String modelName, Map<String, ?> values) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            // Insert, update, save, delete and query report a missing provider as an unsuccessful
            // Result with this message instead of throwing, so callers must check the Result.
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.insert(modelName, values);
    }

    /**
     * 向模型中插入新数据
     *
     * @param connection 指定的数据库连接
     * @param modelName  模型名称
     * @param values     字段值集合
     * @return 结果的 Result 对象
     * @throws ModelNotFoundException
     */
    public static Result<?> insert(Connection connection, String modelName, Map<String, ?> values) throws ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.insert(connection, modelName, values);
    }

    /**
     * 向模型中插入新数据
     *
     * @param model  数据模型
     * @param values 字段值集合
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<?> insert(Model model, Map<String, ?> values) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.insert(model, values);
    }

    /**
     * 向模型中插入新数据
     *
     * @param entity 需要插入的实体数据对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> insert(T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.insert(entity);
    }

    /**
     * 向模型中插入新数据
     *
     * @param connection 指定的数据库连接
     * @param entity     需要插入的实体数据对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> insert(Connection connection, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.insert(connection, entity);
    }

    /**
     * 向模型中插入新数据
     *
     * @param modelName 模型名称
     * @param entity    需要插入的实体数据对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> insert(String modelName, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.insert(modelName, entity);
    }

    /**
     * 向模型中插入新数据
     *
     * @param connection 指定的数据库连接
     * @param modelName  模型名称
     * @param entity     需要插入的实体数据对象
     * @return 结果的 Result 对象
     * @throws ModelNotFoundException
     */
    public static <T> Result<?> insert(Connection connection, String modelName, T entity) throws ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.insert(connection, modelName, entity);
    }

    /**
     * 向模型中插入新数据
     *
     * @param model  数据模型
     * @param entity 需要插入的实体数据对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> insert(Model model, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.insert(model, entity);
    }

    /**
     * 向模型中插入新数据
     *
     * @param connection 指定的数据库连接
     * @param model      数据模型
     * @param entity     需要插入的实体数据对象
     * @return 结果的 Result 对象
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> insert(Connection connection, Model model, T entity) throws ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.insert(connection, model, entity);
    }

    /**
     * 向模型中插入新数据
     *
     * @param connection 指定的连接对象
     * @param model      数据模型
     * @param values     需要插入并返回自增主键值的字段集合
     * @return 结果的 Result 对象
     * @throws ModelNotFoundException
     */
    public static Result<?> insert(Connection connection, Model model, Map<String, ?> values) throws ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.insert(connection, model, values);
    }

    /**
     * 根据 where 条件更新指定数据
     *
     * @param modelName 指定的模型名称
     * @param values    需要更新的字段集合
     * @param where     更新条件
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<?> update(String modelName, Map<String, ?> values, String where) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.update(modelName, values, where);
    }

    /**
     * 根据 where 条件更新指定数据
     *
     * @param connection 指定的数据库连接
     * @param modelName  指定的模型名称
     * @param values     需要更新的字段集合
     * @param where      更新条件
     * @return 结果的 Result 对象
     * @throws ModelNotFoundException
     */
    public static Result<?> update(Connection connection, String modelName, Map<String, ?> values, String where) throws ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.update(connection, modelName, values, where);
    }

    /**
     * 根据 where 条件更新指定数据
     *
     * @param model  指定的模型
     * @param values 需要更新的字段集合
     * @param where  更新条件
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<?> update(Model model, Map<String, ?> values, String where) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.update(model, values, where);
    }

    /**
     * 根据 where 条件更新指定数据
     *
     * @param entity 用来更新的实体数据对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> update(T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.update(entity);
    }

    /**
     * 根据 where 条件更新指定数据
     *
     * @param modelName 更新用模型的名称
     * @param entity    用来更新的实体数据对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> update(String modelName, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.update(modelName, entity);
    }

    /**
     * 根据 where 条件更新指定数据
     *
     * @param model  更新用的模型
     * @param entity 用来更新的实体数据对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> update(Model model, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.update(model, entity);
    }

    /**
     * 根据 where 条件更新指定数据
     *
     * @param connection 指定的数据库连接
     * @param entity     用来更新的实体数据对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> update(Connection connection, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.update(connection, entity);
    }

    /**
     * 根据指定的条件更新数据
     *
     * @param connection 指定的数据库连接
     * @param model      指定的模型
     * @param entity     需要更新的数据
     * @return 结果的 Result 对象
     * @throws ModelNotFoundException
     */
    public static <T> Result<?> update(Connection connection, Model model, T entity) throws ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        // No extra condition is passed, so the provider decides which rows to update from the
        // entity alone.
        return provider.update(connection, model, entity, null);
    }

    /**
     * 根据指定的条件更新数据
     *
     * @param connection 指定的数据库连接
     * @param model      指定的模型
     * @param entity     需要更新的数据
     * @param where      更新条件
     * @return 结果的 Result 对象
     * @throws ModelNotFoundException
     */
    public static <T> Result<?> update(Connection connection, Model model, T entity, String where) throws ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.update(connection, model, entity, where);
    }

    /**
     * 根据主键是否存在来确定是添加新数据，还是更新现有数据
     *
     * @param modelName 模型名称
     * @param values    字段集合
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<?> save(String modelName, Map<String, ?> values) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.save(modelName, values);
    }

    /**
     * 根据主键是否存在来确定是添加新数据，还是更新现有数据
     *
     * @param connection 指定的数据库连接
     * @param modelName  模型名称
     * @param values     字段集合
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<?> save(Connection connection, String modelName, Map<String, ?> values) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.save(connection, modelName, values);
    }

    /**
     * 根据主键是否存在来确定是添加新数据，还是更新现有数据
     *
     * @param model  数据模型
     * @param values 字段集合
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<?> save(Model model, Map<String, ?> values) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.save(model, values);
    }

    /**
     * 根据主键是否存在来确定是添加新数据，还是更新现有数据
     *
     * @param connection 指定的数据库连接
     * @param model      数据模型
     * @param values     字段集合
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<?> save(Connection connection, Model model, Map<String, ?> values) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.save(connection, model, values);
    }

    /**
     * 根据主键是否存在来确定是添加新数据，还是更新现有数据
     *
     * @param model  用来保存的数据模型
     * @param entity 用来保存的实体数据对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> save(Model model, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.save(model, entity);
    }

    /**
     * 根据主键是否存在来确定是添加新数据，还是更新现有数据
     *
     * @param model      用来保存的数据模型
     * @param entity     用来保存的实体数据对象
     * @param connection 指定的数据库连接
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> save(Connection connection, Model model, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.save(connection, model, entity);
    }

    /**
     * 根据主键是否存在来确定是添加新数据，还是更新现有数据
     *
     * @param entity 用来保存的实体数据对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> save(T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.save(entity);
    }

    /**
     * 根据主键是否存在来确定是添加新数据，还是更新现有数据
     *
     * @param connection 指定的数据库连接
     * @param entity     用来保存的实体数据对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<T> save(Connection connection, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.save(connection, entity);
    }

    /**
     * 根据指定条件删除指定的数据
     *
     * @param modelName 模型名称
     * @param where     删除条件
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<Integer> delete(String modelName, String where) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.delete(modelName, where);
    }

    /**
     * 根据指定条件删除指定的数据
     *
     * @param connection 指定的数据库连接
     * @param modelName  模型名称
     * @param where      删除条件
     * @return 结果的 Result 对象
     * @throws ModelNotFoundException
     */
    public static Result<Integer> delete(Connection connection, String modelName, String where) throws ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.delete(connection, modelName, where);
    }

    /**
     * 根据指定条件删除指定的数据
     *
     * @param model 删除数据所用的数据模型
     * @param where 删除条件
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<Integer> delete(Model model, String where) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.delete(model, where);
    }

    /**
     * 根据指定条件删除指定的数据
     *
     * @param model  删除数据所用的数据模型
     * @param values 与删除数据所用的字段名匹配的字段值集合
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static Result<Integer> delete(Model model, Map<String, ?> values) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.delete(model, values);
    }

    /**
     * 根据指定条件删除指定的数据
     *
     * @param entity 删除数据用的实体对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<Integer> delete(T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.delete(entity);
    }

    /**
     * 根据指定条件删除指定的数据
     *
     * @param model  删除数据所用的数据模型
     * @param entity 删除数据用的实体对象
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> Result<Integer> delete(Model model, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.delete(model, entity);
    }

    /**
     * 根据指定条件删除指定的数据
     *
     * @param connection 指定的数据库连接
     * @param model      删除数据所用的数据模型
     * @param where      删除条件
     * @return 结果的 Result 对象
     * @throws ModelNotFoundException
     */
    public static Result<Integer> delete(Connection connection, Model model, String where) throws ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.delete(connection, model, where);
    }

    /**
     * 根据指定条件删除指定的数据
     *
     * @param connection 指定的数据库连接
     * @param model      删除数据所用的数据模型
     * @param values     用来删除数据之用的字段集合
     * @return 结果的 Result 对象
     * @throws ModelNotFoundException
     */
    public static Result<Integer> delete(Connection connection, Model model, Map<String, ?> values) throws ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        // A null condition is passed, so only the field values select the rows to delete.
        return provider.delete(connection, model, values, null);
    }

    /**
     * 根据指定条件删除指定的数据
     *
     * @param connection 指定的数据库连接
     * @param model      删除数据所用的数据模型
     * @param entity     用来删除数据之用的实体对象
     * @return 结果的 Result 对象
     * @throws ModelNotFoundException
     */
    public static <T> Result<Integer> delete(Connection connection, Model model, T entity) throws ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        // A null condition is passed, so only the entity's values select the rows to delete.
        return provider.delete(connection, model, entity, null);
    }

    /**
     * 验证指定的 modelName 中存在满足 values with 条件的记录
     *
     * @param modelName 模型名称
     * @param values    查询用的字段值集合
     * @return true 表示存在，否则为不存在
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static boolean exists(String modelName, Map<String, ?> values) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            // A missing provider reports "does not exist". Callers cannot tell this apart from a
            // real empty result except through the log.
            return false;
        }
        return provider.exists(modelName, values);
    }

    /**
     * 验证指定的 modelName 中存在满足 entity with 条件的记录
     *
     * @param modelName 模型名称
     * @param entity    用来验证的数据实体
     * @return true 表示存在，否则为不存在
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> boolean exists(String modelName, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return false;
        }
        return provider.exists(modelName, entity);
    }

    /**
     * 验证指定的 modelName 中存在满足 values with 条件的记录
     *
     * @param connection 指定的数据库连接
     * @param modelName  模型名称
     * @param values     查询用的字段值集合
     * @return true 表示存在，否则为不存在
     * @throws ModelNotFoundException
     * @throws SQLException
     */
    public static boolean exists(Connection connection, String modelName, Map<String, ?> values) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return false;
        }
        return provider.exists(connection, modelName, values);
    }

    /**
     * 验证指定的 modelName 中存在满足 entity with 条件的记录
     *
     * @param connection 指定的数据库连接
     * @param modelName  模型名称
     * @param entity     用来验证的数据实体
     * @return true 表示存在，否则为不存在
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> boolean exists(Connection connection, String modelName, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return false;
        }
        return provider.exists(connection, modelName, entity);
    }

    /**
     * 验证指定的 model 中存在满足 values with 条件的记录
     *
     * @param model  数据模型
     * @param values 查询用的字段值集合
     * @return true 表示存在，否则为不存在
     * @throws ModelNotFoundException
     * @throws SQLException
     */
    public static boolean exists(Model model, Map<String, ?> values) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return false;
        }
        return provider.exists(model, values);
    }

    /**
     * 验证存在满足 entity with 条件的记录
     *
     * @param entity 用来验证的数据实体
     * @return true 表示存在，否则为不存在
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> boolean exists(T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return false;
        }
        return provider.exists(entity);
    }

    /**
     * 验证指定的 model 中存在满足 entity with 条件的记录
     *
     * @param model  数据模型
     * @param entity 用来验证的数据实体
     * @return true 表示存在，否则为不存在
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> boolean exists(Model model, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return false;
        }
        return provider.exists(model, entity);
    }

    /**
     * 验证指定的SQL语句满足条件的记录是否存在
     *
     * @param sql 查询用的 SQL 语句
     * @return true 表示存在，否则为不存在
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static boolean exists(String sql) throws SQLException, ModelNotFoundException, QueryParseException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return false;
        }
        return provider.exists(sql);
    }

    /**
     * 验证指定的SQL语句满足条件的记录是否存在
     *
     * @param connection 指定的数据库连接
     * @param sql        查询用的 SQL 语句
     * @return true 表示存在，否则为不存在
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static boolean exists(Connection connection, String sql) throws ModelNotFoundException, SQLException, QueryParseException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return false;
        }
        return provider.exists(connection, sql);
    }

    /**
     * 验证指定的 model 中存在满足 values with 条件的记录
     *
     * @param connection 指定的数据库连接
     * @param model      数据模型
     * @param values     查询用的字段值集合
     * @return true 表示存在，否则为不存在
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static boolean exists(Connection connection, Model model, Map<String, ?> values) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return false;
        }
        return provider.exists(connection, model, values);
    }

    /**
     * 验证存在满足 entity with 条件的记录
     *
     * @param connection 指定的数据库连接
     * @param entity     用来验证的数据实体
     * @return true 表示存在，否则为不存在
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> boolean exists(Connection connection, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return false;
        }
        return provider.exists(connection, entity);
    }

    /**
     * 验证指定的 model 中存在满足 entity with 条件的记录
     *
     * @param connection 指定的数据库连接
     * @param model      数据模型
     * @param entity     用来验证的数据实体
     * @return true 表示存在，否则为不存在
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static <T> boolean exists(Connection connection, Model model, T entity) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return false;
        }
        return provider.exists(connection, model, entity);
    }

    /**
     * 获取查询对象
     *
     * @param name 查询名称
     * @param sql  查询用的 SQL 语句
     * @return 查询对象
     * @throws SQLException
     */
    public static Query getQuery(String name, String sql) throws SQLException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return null;
        }
        // The returned Query can be reused with the query and selects overloads that take a
        // Parameter array.
        return provider.getQuery(name, sql);
    }

    /**
     * 执行语句
     *
     * @param query      执行用的语句包
     * @param parameters 与语句中的 @字段名 匹配的字段值集合
     * @return 结果的 Result 对象
     * @throws SQLException
     */
    public static Result<?> query(Query query, Parameter[] parameters) throws SQLException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(query, parameters);
    }

    /**
     * 执行 SQL 语句
     *
     * @param sql  SQL 语句
     * @param args 与 SQL 语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 结果的 Result 对象
     * @throws SQLException
     */
    public static Result<?> query(String sql, Object[] args) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(sql, args);
    }

    /**
     * 执行语句
     *
     * @param queryName  执行用的语句包名称
     * @param queryWhere 语句包名称中匹配条件
     * @param parameters 与语句中的 @字段名 匹配的字段值集合
     * @return 结果的 Result 对象
     * @throws SQLException
     */
    public static Result<?> query(String queryName, String queryWhere, Parameter[] parameters) throws SQLException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        // queryName picks a query package and queryWhere picks the statement inside it. Both come
        // from the query packages loaded during provider start-up.
        return provider.query(queryName, queryWhere, parameters);
    }

    /**
     * 执行语句
     *
     * @param queryName  执行用的语句包名称
     * @param queryWhere 语句包名称中匹配条件
     * @param entityType 映射到的实体类型
     * @param parameters 与语句中的 @字段名 匹配的字段值集合
     * @return 结果的 Result 对象
     * @throws SQLException
     */
    public static <T> Result<T> query(String queryName, String queryWhere, Class<T> entityType, Parameter[] parameters) throws SQLException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(queryName, queryWhere, entityType, parameters);
    }

    /**
     * 执行语句
     *
     * @param query      执行用的语句包
     * @param entityType 映射到的实体类型
     * @param parameters 与语句中的 @字段名 匹配的字段值集合
     * @return 结果的 Result 对象
     * @throws SQLException
     */
    public static <T> Result<T> query(Query query, Class<T> entityType, Parameter[] parameters) throws SQLException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(query, entityType, parameters);
    }

    /**
     * 执行 SQL 语句
     *
     * @param sql        SQL 语句
     * @param entityType 映射到的实体类型
     * @param args       与 SQL 语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 结果的 Result 对象
     * @throws SQLException
     */
    @TestMethod(parameters = {"select * from mishu_log order by logid desc", "com.calrefen.log.Log", ""})
    public static <T> Result<T> query(String sql, Class<T> entityType, Object[] args) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(sql, entityType, args);
    }

    /**
     * 执行语句
     *
     * @param query      执行用的语句包
     * @param entityType 映射到的实体类型
     * @param parameters 与语句中的 @字段名 匹配的字段值集合
     * @return 结果的 Result 对象
     * @throws SQLException
     */
    public static <T> Result<T[]> query(Query query, T[] entityType, Parameter[] parameters) throws SQLException {
        // The entity type is given as an array, so the Result holds an array of mapped objects
        // instead of a single one.
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(query, entityType, parameters);
    }

    /**
     * 执行 SQL 语句
     *
     * @param sql        SQL 语句
     * @param entityType 映射到的实体类型
     * @param args       与 SQL 语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 结果的 Result 对象
     * @throws SQLException
     */
    public static <T> Result<T[]> query(String sql, T[] entityType, Object[] args) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(sql, entityType, args);
    }

    /**
     * 执行语句
     *
     * @param connection 指定的连接对象
     * @param query      执行用语句包
     * @param parameters 与语句中的 @字段名 匹配的字段值集合
     * @return 结果的 Result 对象
     * @throws QueryParseException
     * @throws SQLException
     * @throws ProviderNotFoundException
     */
    public static Result<?> query(Connection connection, Query query, Parameter[] parameters) throws QueryParseException, SQLException, ProviderNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(connection, query, parameters);
    }

    /**
     * 执行 SQL 语句
     *
     * @param connection 指定的连接对象
     * @param sql        SQL 语句
     * @param args       与 SQL 语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 结果的 Result 对象
     * @throws ProviderNotFoundException
     * @throws SQLException
     * @throws ModelNotFoundException
     * @throws QueryParseException
     */
    public static Result<?> query(Connection connection, String sql, Object[] args) throws SQLException, ModelNotFoundException, QueryParseException, ProviderNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(connection, sql, args);
    }

    /**
     * 执行语句
     *
     * @param connection 指定的连接对象
     * @param query      执行用语句包
     * @param entityType 映射到的实体类型
     * @param parameters 与语句中的 @字段名 匹配的字段值集合
     * @return 结果的 Result 对象
     * @throws ProviderNotFoundException
     * @throws SQLException
     * @throws QueryParseException
     */
    public static <T> Result<T> query(Connection connection, Query query, Class<T> entityType, Parameter[] parameters) throws QueryParseException, SQLException, ProviderNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(connection, query, entityType, parameters);
    }

    /**
     * 执行 SQL 语句
     *
     * @param connection 指定的连接对象
     * @param sql        SQL 语句
     * @param entityType 映射到的实体类型
     * @param args       与 SQL 语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ProviderNotFoundException
     * @throws ModelNotFoundException
     * @throws QueryParseException
     */
    public static <T> Result<T> query(Connection connection, String sql, Class<T> entityType, Object[] args) throws SQLException, ModelNotFoundException, QueryParseException, ProviderNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(connection, sql, entityType, args);
    }

    /**
     * 执行语句
     *
     * @param connection 指定的连接对象
     * @param query      执行用语句包
     * @param entityType 映射到的实体类型
     * @param parameters 与语句中的 @字段名 匹配的字段值集合
     * @return 结果的 Result 对象
     * @throws QueryParseException
     * @throws SQLException
     * @throws ProviderNotFoundException
     */
    public static <T> Result<T[]> query(Connection connection, Query query, T[] entityType, Parameter[] parameters) throws QueryParseException, SQLException, ProviderNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(connection, query, entityType, parameters);
    }

    /**
     * 执行 SQL 语句
     *
     * @param connection 指定的连接对象
     * @param sql        SQL 语句
     * @param entityType 映射到的实体类型
     * @param args       与 SQL 语句中的 {0,1,2}... 匹配的字段值，从 0 开始
     * @return 结果的 Result 对象
     * @throws SQLException
     * @throws ProviderNotFoundException
     * @throws ModelNotFoundException
     * @throws QueryParseException
     */
    public static <T> Result<T[]> query(Connection connection, String sql, T[] entityType, Object[] args) throws SQLException, ModelNotFoundException, QueryParseException, ProviderNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return new Result<>(false, DEFAULT_PROVIDER_NOT_FOUND);
        }
        return provider.query(connection, sql, entityType, args);
    }

    /**
     * 根据 where 条件返回指定的 modelName 中满足条件的记录数
     *
     * @param modelName 模型名称
     * @param where     查询条件
     * @return 记录数
     * @throws ProviderNotFoundException
     * @throws ModelNotFoundException
     * @throws SQLException
     */
    public static long count(String modelName, String where) throws ProviderNotFoundException, ModelNotFoundException, SQLException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            // Only this count overload throws when no provider exists. The other count overloads
            // return 0, which looks the same as an empty match.
            throw new ProviderNotFoundException("找不到默认的数据提供程序。");
        }
        return provider.count(modelName, where);
    }

    /**
     * 根据 where 条件返回指定的 modelName 中满足条件的记录数
     *
     * @param connection 指定的连接对象
     * @param modelName  模型名称
     * @param where      查询条件
     * @return 记录数
     * @throws ModelNotFoundException
     * @throws SQLException
     */
    public static long count(Connection connection, String modelName, String where) throws ModelNotFoundException, SQLException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            // A return of 0 here can mean either no matching rows or no provider. Only the logged
            // error tells them apart.
            return 0L;
        }
        return provider.count(connection, modelName, where);
    }

    /**
     * 根据 where 条件返回指定的 model 中满足条件的记录数
     *
     * @param model 数据模型
     * @param where 查询条件
     * @return 记录数
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static long count(Model model, String where) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return 0L;
        }
        return provider.count(model, where);
    }

    /**
     * 根据 where 条件返回指定的 model 中满足条件的记录数
     *
     * @param connection 指定的连接对象
     * @param model      数据模型
     * @param where      查询条件
     * @return 记录数
     * @throws SQLException
     * @throws ModelNotFoundException
     */
    public static long count(Connection connection, Model model, String where) throws SQLException, ModelNotFoundException {
        Provider provider = getDefaultProvider();

        if (provider == null) {
            Logger.error(DEFAULT_PROVIDER_NOT_FOUND);
            return 0L;
        }
        return provider.count(connection, model, where);
    }

    /**
     * 创建实体类 Where 对象
     *
     * @return 实体类 Where 对象
     */
    public static Where createWhere() {
        Provider provider = getDefaultProvider();
        // This returns null without logging when no provider is configured, unlike the other
        // facade methods.
        return provider != null ? provider.createWhere() : null;
    }

    public static void main(String[] args) {
    }
}
