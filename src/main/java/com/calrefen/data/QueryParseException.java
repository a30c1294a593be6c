/*
 * Checked exception for a query that fails to parse, carrying only a message.
 */
package com.calrefen.data;

/**
 * 查询解析异常
 */
public class QueryParseException extends Exception {
    public QueryParseException(String message) {
        super(message);
    }
}
