/*
 * Abstract log sink. Subclasses implement write, and the name, provider type and accepted levels
 * are filled by setters. Only the level array can be read back, and it stays null until setLevels
 * runs.
 */
package com.calrefen.log.providers;

import com.calrefen.log.Log;
import com.calrefen.log.LogLevel;

/**
 * 日志的输出目标; 只写入 levels 中列出级别的日志
 */
public abstract class LogProvider {

	private String name;
	private LogProviderType type;
	private LogLevel[] levels;

	public LogProvider() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(LogProviderType type) {
		this.type = type;
	}

	public LogLevel[] getLevels() {
		return levels;
	}

	public void setLevels(LogLevel[] levels) {
		this.levels = levels;
	}

	public abstract void write(Log log);
}
