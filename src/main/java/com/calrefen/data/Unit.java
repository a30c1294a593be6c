package com.calrefen.data;

/**
 * 字符串长度单位
 */
public enum Unit {
	/**
	 * 字节
	 */
	Byte,
	/**
	 * 字符
	 */
	Char;
	/**
	 * 单位转换为字符串
	 * @return 小写的单位名称
	 */
	public String toString(){
		// Gives "byte" or "char", which toUnit matches in any case.
		return super.toString().toLowerCase();
	}
	
	/**
	 * 将字符串转换为长度单位
	 * @param unit 单位名称
	 * @return 找到返回长度单位,否则返回null
	 */
	public static Unit toUnit(String unit){
		for(Unit item : values()){
			if(item.toString().equalsIgnoreCase(unit)){
				return item;
			}
		}
		// Unknown or null names give null.
		return null;
	}
}
