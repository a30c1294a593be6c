package com.calrefen.data;

import com.calrefen.utils.StringUtils;

import java.util.Date;

/**
 * 查询条件,用于将生成Sql语句中Where部分
 */
public abstract class Where {
	
	/**
	 * 运算符
	 */
	public enum Operator{
		/**
		 * 等于
		 */
		Equal,
		/**
		 * 不等于
		 */
		NotEqual,
		/**
		 * 大于
		 */
		Greater,
		/**
		 * 大于或等于
		 */
		GreaterOrEqual,
		/**
		 * 小于
		 */
		Smaller,
		/**
		 * 小于或等于
		 */
		SmallerOrEqual;
		
		/**
		 * 获取操作符
		 * @return 操作符字符串
		 */
		public String getOperator(){
			// Every constant has a symbol, so null is never returned for them.
			return this == Equal ? "=" : this == NotEqual ? "!=" : this == Greater
				? ">" : this == GreaterOrEqual ? ">=" : this == Smaller ? "<" : this == SmallerOrEqual ? "<=" : null;
		}
	}
	/**
	 * 查询字符串
	 */
	StringBuffer buffer = new StringBuffer();
	
	/**
	 * 添加Where条件
	 * @param format 查询字符串格式,为空时不添加.字段用{}包围,变量之用{?your_variable_name}.
	 * @param args 格式化参数
	 */
	public void and(String format, Object... args){
		String text = null;
		if(!StringUtils.isNullOrEmpty(format)){
			// Conditions are joined with " and ". An empty format adds nothing, not even the
			// separator.
			if(buffer.length() > 0) buffer.append(" and ");
			// String.format runs only when args are given, so a '%' in a format without args stays
			// literal.
			text = (args == null || args.length <= 0 ) ? format : String.format(format, args);
			buffer.append(text);
		}
	}
	
	/**
	 * 添加单一条件
	 * @param field 字段
	 * @param operator 运算符
	 * @param value 值
	 */
	public void andCondition(String field, Operator operator, Object value){
		// Builds QueryParser markup: ("age", Greater, 18) gives "{age} > {?18}", making the value
		// a prepared parameter typed by that field.
		and("{%s} %s {?%s}", field, operator.getOperator(), value);
	}
	
	/**
	 * 添加日期范围,如果只设置了起始或结束日期就只查询满足条件的范围.
	 * @param field 字段
	 * @param startDate 起始日期
	 * @param endDate 结束日期
	 */
	public abstract void andDateRange(String field, Date startDate, Date endDate);
	/**
	 * 添加时间范围,如果只设置了起始或结束时间就只查询满足条件的范围.
	 * @param field 字段
	 * @param startTime 起始时间
	 * @param endTime 结束时间
	 */
	public abstract void andTimeRange(String field, Date startTime, Date endTime);
	
	/**
	 * 将上下文转换为字符串
	 */
	@Override
	public String toString() {
		return buffer.toString();
	}
}
