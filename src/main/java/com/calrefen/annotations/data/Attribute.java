package com.calrefen.annotations.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 模型属性,如 treeId、treeParentId
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Attribute {
	String name();

	String value();
}
