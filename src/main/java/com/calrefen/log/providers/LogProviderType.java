package com.calrefen.log.providers;

public enum LogProviderType {
	Text,
	Database;

    /**
     * Convert the value to LogProviderType.
     * 
     * @param value Value.
     * @return LogProviderType.
     */
	public static LogProviderType toLogProviderType(String value){
		// Any value other than "database", in any case, maps to Text; a null value throws.
		return (value.equalsIgnoreCase("database") ? LogProviderType.Database : LogProviderType.Text);
	}
}
