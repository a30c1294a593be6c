/*
 * Single log entry that is also mapped to a table, with logId generated by the database. The
 * seven-argument constructor fills every field except logId, and toString renders the entry as one
 * line.
 */
package com.calrefen.log;

import com.calrefen.annotations.data.Field;
import com.calrefen.data.DataType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一条日志,也是数据库日志模型 Log 的实体
 */
public class Log {

	@Field(dataType = DataType.Integer, length = 20, isAutoIncrement = true, nullable = false)
	private Long logId;
	private String tag;
	private LogLevel level;
	private String message;
	private String url;
	private String source;
	private String extra;
	private Date createTime;

	public Log() {
	}

	public Log(String tag, LogLevel level, String message, String url, String source, String extra, Date createTime) {
		this.tag = tag;
		this.level = level;
		this.message = message;
		this.url = url;
		this.source = source;
		this.extra = extra;
		this.createTime = createTime;
	}

	public LogLevel getLevel() {
		return level;
	}

	/**
	 * 如: 2024-01-05 10:00:00 [Info] tag: message url source extra,空的部分省略
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A null createTime falls back to the moment of formatting, so the line never shows a null
		// date. A new SimpleDateFormat is made on each call, so no instance of that
		// non-thread-safe class is shared.
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(createTime == null ? new Date() : createTime));
		sb.append(" [").append(level).append("] ");
		if (tag != null && !tag.isEmpty())
			sb.append(tag).append(": ");
		sb.append(message);
		for (String s : new String[] { url, source, extra }) {
			if (s != null && !s.isEmpty())
				sb.append(' ').append(s);
		}
		return sb.toString();
	}
}
