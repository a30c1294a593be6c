package com.calrefen.data;

/**
 * 查询类型
 */
public enum QueryType {
	/**
	 * 文本
	 */
	Text,
	/**
	 * 存储过程
	 */
	StoredProcedure;
	
	/**
	 * 将字符串转换为查询类型
	 * @param text 字符串
	 * @return 返回查询类型
	 */
	public static QueryType toQueryType(String text){
		// A null text throws. Anything except "procedure" or "StoredProcedure" (any case) is Text.
		if(text.equalsIgnoreCase("procedure") ||
				text.equalsIgnoreCase("StoredProcedure")) {
			return StoredProcedure;
		}
		return Text;
	}
	
	/**
	 * 将查询类型转换为字符串
	 */
	@Override
	public String toString() {
		// toQueryType accepts these strings back.
		return this == StoredProcedure ? "procedure" : "text" ;
	}
}
