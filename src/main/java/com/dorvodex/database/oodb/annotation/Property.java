/*
 * Runtime-retained field marker with two optional string attributes, column and defaultValue, each
 * falling back to its declared default.
 */
package com.dorvodex.database.oodb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * JavaBean Property Field Annotation
 * 
 */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
public @interface Property {
	String column() default "";
	String defaultValue() default "";
}
