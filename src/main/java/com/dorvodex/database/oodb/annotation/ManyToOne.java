/*
 * Field-level marker readable through reflection at runtime; its column attribute may be omitted,
 * in which case the declared default applies.
 */
package com.dorvodex.database.oodb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多对一
 */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
public @interface ManyToOne {
	String column() default "";
}
