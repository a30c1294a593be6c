package com.calrefen.annotations.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 测试方法: parameters 为调用参数的文本,isTested 表示已测试过(不再测试),assertReturnNull 表示期望返回 null
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TestMethod {
	String name() default "";

	String[] parameters() default {};

	boolean isTested() default false;

	boolean assertReturnNull() default false;
}
