package com.calrefen.data.oracle;

import com.calrefen.data.Query;
import com.calrefen.data.QueryType;

/**
 * 数据访问提供程序的查询对象.
 */
public class OracleQuery extends Query {
	
	/**
	 * 实例化一个空对象.
	 */
	public OracleQuery() {
		// The no-argument form leaves type and source to be set on the inherited state before the
		// query is used.
		super();
	}

	/**
	 * 实例化一个对象.
	 * 
	 * @param type
	 *            读写类型.
	 * @param source
	 *            SQL语句或数据表名称.
	 */
	public OracleQuery(QueryType type, String source) {
		super(type, source);
	}

	/**
	 * 实例化一个对象.
	 * 
	 * @param type
	 *            读写类型.
	 * @param source
	 *            SQL语句或数据表名称.
	 * @param fields
	 *            字段列表
	 */
	public OracleQuery(QueryType type, String source, String fields) {
		super(type, source, fields);
	}
}
