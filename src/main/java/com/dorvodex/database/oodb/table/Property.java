package com.dorvodex.database.oodb.table;

import java.lang.reflect.Field;

/**
 * One column of a table: the bean field it is read from and written to, its column name and the
 * default value the column is created with.
 */
public class Property {
	private Field field;
	private String column;
	private String defaultValue;

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
		// Made accessible once here so private bean fields can be read and written; getValue and
		// setValue rely on it.
		field.setAccessible(true);
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Object getValue(Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A value of the wrong type throws IllegalArgumentException, which passes through uncaught.
	 */
	public void setValue(Object entity, Object value) {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
