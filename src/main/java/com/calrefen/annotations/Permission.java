/*
 * Marks a method, at runtime, with the user names allowed to call it. The list is empty by
 * default.
 */
package com.calrefen.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法的访问权限,users 中的 "*" 表示所有用户, 其余为用户名 (Identity.getName)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permission {
	String[] users() default {};
}
