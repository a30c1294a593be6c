/*
 * Abstract base for data providers, holding a name, type and table prefix. It also keeps three
 * case-insensitive maps of models, query packages and standalone queries, each created empty on
 * first access. Subclasses supply getModel and getModelNames, while query lookup is shared here: a
 * package name routes the search into that package, and without one the provider-level queries are
 * searched.
 */
package com.calrefen.android.database.providers;

import com.calrefen.data.Model;
import com.calrefen.data.Query;
import com.calrefen.data.QueryPackage;
import com.calrefen.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * 数据提供者基类
 */
public abstract class Provider {

    private Map<String, Model> models;

    private Map<String, QueryPackage> queryPackages;

    private Map<String, Query> queries;

    private String name;

    private String type;

    /**
     * SqliteProvider strips this prefix from table names when listing models and hands it to each
     * model it builds.
     */
    private String prefix;

    /**
     * 获取所有数据模型
     * @return
     */
    public Map<String, Model> getModels() {
        if(models == null){
            // Keys match regardless of case, so "Users" and "users" name the same model, and the
            // live map is returned for callers and subclasses to fill.
            models = new CaseInsensitiveMap<String, Model>();
        }
        return models;
    }

    /**
     * 获取所有查询包
     * @return
     */
    public Map<String, QueryPackage> getQueryPackages() {
        if(queryPackages == null){
            queryPackages = new CaseInsensitiveMap<String, QueryPackage>();
        }
        return queryPackages;
    }

    /**
     * 获取所有查询
     * @return
     */
    public Map<String, Query> getQueries() {
        if(queries == null){
            queries = new CaseInsensitiveMap<String, Query>();
        }
        return queries;
    }

    /**
     * 获取查询信息
     * @param queryPackageName
     * @param queryName
     * @return
     */
    public Query getQuery(String queryPackageName, String queryName){
        Query query = null;
        // A named package that is missing gives null without falling back to the provider-level
        // queries; a null or empty package name searches those instead.
        if(!StringUtils.isNullOrEmpty(queryPackageName)){
            QueryPackage queryPackage = getQueryPackages().get(queryPackageName);
            if(queryPackage != null){
                query = queryPackage.getQuery(queryName);
            }
        }else{
            query = getQuery(queryName);
        }
        return query;
    }

    /**
     * 获取查询信息
     * @param queryName
     * @return
     */
    public Query getQuery(String queryName){
        return getQueries().get(queryName);
    }

    /**
     * 获取名称
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 设置名称
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取类型
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * 设置类型
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取前缀
     * @return
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * 设置前缀
     * @param prefix
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public abstract Model getModel(String modelName);

    public abstract List<String> getModelNames();
}
