package com.calrefen.annotations.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体类对应的数据模型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Model {
	String name() default "";

	String description() default "";

	String updateTime() default "";

	String type() default "";

	Attribute[] attributes() default {};

	/**
	 * 是否包含父类的字段
	 */
	boolean inherited() default true;
}
