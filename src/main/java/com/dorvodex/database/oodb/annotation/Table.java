/*
 * Runtime-retained marker for type declarations rather than fields; its name attribute has no
 * default, so each use must give one.
 */
package com.dorvodex.database.oodb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * Table Annotation
 * 
 */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Table {
	String name();
}
