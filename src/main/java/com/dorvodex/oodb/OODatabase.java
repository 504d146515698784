/*
 * Maps bean classes to SQLite tables by reflection. create and getDatabaseByPhone hand out one
 * shared OODatabase per database file. Each data method first calls checkTable, which builds the
 * class's TableInfo and creates its table once per instance; values then turns beans into rows and
 * query with read turns rows back into beans. All data methods synchronize on the instance, so
 * callers of the same file share that lock.
 */
package com.dorvodex.oodb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorvodex.database.oodb.annotation.Table;
import com.dorvodex.database.oodb.annotation.Transient;
import com.dorvodex.database.oodb.table.Id;
import com.dorvodex.database.oodb.table.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.dorvodex.app.App;

/**
 * Object database over SQLite: one table a bean class, one column a field (@Transient fields and
 * static ones left out), the key from the field marked @Id.
 */
public class OODatabase {
	/** Open databases by file path. */
	private static final Map<String, OODatabase> DATABASES = new HashMap<String, OODatabase>();
	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();

	private OODatabase(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Opens (or creates) the database of that name; null when it can't be opened.
	 */
	public static synchronized OODatabase create(Context context, String name) {
		String path = context.getDatabasePath(name + ".db").getPath();
		OODatabase database = DATABASES.get(path);
		// A cached database whose connection was closed is replaced by a newly opened one under
		// the same path.
		if (database == null || !database.db.isOpen()) {
			try {
				database = new OODatabase(context.openOrCreateDatabase(name + ".db", Context.MODE_PRIVATE, null));
			} catch (Exception e) {
				Log.d("CUI", "can't open database " + name + ": " + e);
				// On failure nothing is cached, so the next call tries to open the file again.
				return null;
			}
			DATABASES.put(path, database);
		}
		return database;
	}

	/**
	 * The database of the logged-in number; null when no number is logged in.
	 */
	public static OODatabase getDatabaseByPhone() {
		String msisdn = App.getUsersMsisdn();
		if (msisdn.length() == 0) {
			return null;
		}
		// Each number gets its own file: a msisdn of 123 opens db_123.db.
		return create(App.getContext(), "db_" + msisdn);
	}

	public synchronized <T> T findById(Object id, Class<T> clazz) {
		Id key = checkTable(clazz).key;
		List<T> list = query(clazz, key.getColumn() + " = ?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null);
	}

	public synchronized <T> List<T> findListByWhere(Class<T> clazz, String where) {
		// where is inserted as raw SQL with no bound arguments, so any values in it must already
		// be quoted.
		return query(clazz, where, null);
	}

	public synchronized void insert(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		db.insert(table.name, null, values(table, entity));
	}

	public synchronized void update(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		// The row is chosen by the bean's current key value; a bean whose key matches no row
		// changes nothing.
		db.update(table.name, values(table, entity), table.key.getColumn() + " = ?",
				new String[] { String.valueOf(table.key.getValue(entity)) });
	}

	public synchronized void deleteById(Class<?> clazz, Object id) {
		TableInfo table = checkTable(clazz);
		db.delete(table.name, table.key.getColumn() + " = ?", new String[] { String.valueOf(id) });
	}

	public synchronized void clean(Class<?> clazz) {
		db.delete(checkTable(clazz).name, null, null);
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args) {
		TableInfo table = checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.query(table.name, null, where, args, null, null, null);
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Property property : table.properties) {
					int index = cursor.getColumnIndex(property.getColumn());
					// A column missing from the table or holding NULL leaves the field at the
					// value the constructor gave it.
					if (index >= 0 && !cursor.isNull(index)) {
						property.setValue(entity, read(cursor, index, property.getField().getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			// Any failure ends reading: rows converted so far are returned and the error is only
			// logged, so callers can't tell a partial result from a full one.
			Log.d("CUI", "query " + table.name + " failed: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		return cursor.getString(index);
	}

	private static ContentValues values(TableInfo table, Object entity) {
		ContentValues values = new ContentValues();
		for (Property property : table.properties) {
			Object value = property.getValue(entity);
			if (value instanceof Boolean) {
				// Booleans become 1 or 0 so they match read, which treats any non-zero integer as
				// true.
				value = ((Boolean) value) ? 1 : 0;
			}
			// Every value is stored as its String.valueOf text; SQLite's column affinity turns
			// "42", for example, back into an integer in an INTEGER column.
			values.put(property.getColumn(), value == null ? null : String.valueOf(value));
		}
		return values;
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private TableInfo checkTable(Class<?> clazz) {
		TableInfo table = TableInfo.get(clazz);
		// The tables set is per instance, so CREATE TABLE runs at most once for each table per
		// open database; an existing table is left as it is, and fields added to a bean later get
		// no new column.
		if (!tables.contains(table.name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.name + " (");
			for (Property property : table.properties) {
				sql.append(property.getColumn()).append(' ').append(sqlType(property.getField().getType()));
				if (property == table.key) {
					sql.append(" PRIMARY KEY");
				} else if (property.getDefaultValue().length() > 0) {
					sql.append(" DEFAULT ").append(android.database.DatabaseUtils.sqlEscapeString(property.getDefaultValue()));
				}
				sql.append(',');
			}
			// Replaces the trailing comma with the closing parenthesis: an int key id and a String
			// name with default x give CREATE TABLE IF NOT EXISTS T (id INTEGER PRIMARY KEY,name
			// TEXT DEFAULT 'x').
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
			tables.add(table.name);
		}
		return table;
	}

	/** The table, columns and key of one bean class. */
	private static class TableInfo {
		private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();
		String name;
		Id key;
		List<Property> properties = new ArrayList<Property>();

		static synchronized TableInfo get(Class<?> clazz) {
			TableInfo info = INFOS.get(clazz);
			if (info == null) {
				info = new TableInfo();
				Table table = clazz.getAnnotation(Table.class);
				// Without @Table the name comes from the full class name, so com.example.Note
				// becomes com_example_Note.
				info.name = table != null ? table.name() : clazz.getName().replace('.', '_');
				// getDeclaredFields covers only fields declared on the class itself, so fields
				// inherited from a superclass get no column.
				for (Field field : clazz.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)) {
						continue;
					}
					com.dorvodex.database.oodb.annotation.Id id = field.getAnnotation(com.dorvodex.database.oodb.annotation.Id.class);
					com.dorvodex.database.oodb.annotation.Property column = field
							.getAnnotation(com.dorvodex.database.oodb.annotation.Property.class);
					Property property = id != null ? new Id() : new Property();
					// The column name comes from the key annotation, else the property annotation,
					// else the field name when the annotation leaves it empty.
					String name = id != null ? id.column() : column != null ? column.column() : "";
					property.setField(field);
					property.setColumn(name.length() > 0 ? name : field.getName());
					property.setDefaultValue(column != null ? column.defaultValue() : "");
					if (id != null) {
						info.key = (Id) property;
					}
					info.properties.add(property);
				}
				if (info.key == null) {
					// Thrown before caching, so each later call for the class inspects it again
					// and throws again.
					throw new IllegalArgumentException(clazz.getName() + " has no @Id field");
				}
				INFOS.put(clazz, info);
			}
			return info;
		}
	}
}
