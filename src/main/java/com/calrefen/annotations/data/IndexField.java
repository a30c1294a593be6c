package com.calrefen.annotations.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IndexField {
	String name();

	String expression() default "";

	String order() default "";
}
