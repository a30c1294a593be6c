package com.calrefen.annotations.javascript;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Json 序列化设置: 是否序列化、序列化名称、是否通过 get 方法取值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Expose {
	boolean serialize() default true;

	String name() default "";

	boolean useGetMethod() default false;
}
