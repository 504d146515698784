/*
 * Field marker kept at runtime for reflection, with an optional column attribute that uses its
 * declared default when omitted.
 */
package com.dorvodex.database.oodb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 主键ID标志
 * 
 */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
public @interface Id {
	String column() default "";
}
