package com.calrefen.annotations.data;

import com.calrefen.data.DataType;
import com.calrefen.data.Encryption;
import com.calrefen.data.Unit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体属性对应的字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Field {
	String name() default "";

	String description() default "";

	String defaultValue() default "";

	DataType dataType() default DataType.String;

	boolean isAutoIncrement() default false;

	boolean nullable() default true;

	int length() default 0;

	int scale() default 0;

	Unit unit() default Unit.Byte;

	Encryption encryption() default Encryption.None;
}
