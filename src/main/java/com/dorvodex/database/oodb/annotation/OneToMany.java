/*
 * Runtime-retained field marker whose manyColumn attribute has no default, so every use must name
 * it explicitly.
 */
package com.dorvodex.database.oodb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一对多
 */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
public @interface OneToMany {
	String manyColumn();
}
