/*
 * Small working replacement for afinal's FinalDb (net.tsz.afinal.FinalDb), an object store over
 * Android SQLite; the library is not to be had. One table per entity class, named after the
 * class and made when first used; one column per non-static, non-transient field of a simple
 * type (int, long, double, float, boolean, String and their boxes). The field "id" is the
 * integer primary key; save assigns it when it is 0. Fields are set and read by reflection.
 * Values go as parameters; the where and orderBy text of the caller is used as given.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FinalDb {
	// one instance per database file, so that all callers share its connection
	private static HashMap<String, FinalDb> dbs = new HashMap<String, FinalDb>();

	private SQLiteDatabase db;
	private HashSet<String> tables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb finalDb = dbs.get(path);
		if (finalDb == null) {
			finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			dbs.put(path, finalDb);
		}
		return finalDb;
	}

	public void save(Object entity) {
		String table = table(entity.getClass());
		ContentValues values = new ContentValues();
		Field idField = null;
		try {
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				if (field.getName().equals("id")) {
					idField = field;
					if (value == null || ((Number) value).longValue() == 0) {
						continue;
					}
				}
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					values.put(field.getName(), ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Integer) {
					values.put(field.getName(), (Integer) value);
				} else if (value instanceof Long) {
					values.put(field.getName(), (Long) value);
				} else if (value instanceof Double) {
					values.put(field.getName(), (Double) value);
				} else if (value instanceof Float) {
					values.put(field.getName(), (Float) value);
				} else {
					values.put(field.getName(), (String) value);
				}
			}
			// afinal's save leaves the id unset and saveBindId sets it; here save itself writes
			// the new row id back.
			long rowId = db.insertOrThrow(table, null, values);
			if (idField != null && !values.containsKey("id")) {
				Class<?> type = idField.getType();
				if (type == int.class || type == Integer.class) {
					idField.set(entity, (int) rowId);
				} else {
					idField.set(entity, rowId);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return find(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return find(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return find(clazz, where, null);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db.delete(table(clazz), where, null);
	}

	private <T> List<T> find(Class<T> clazz, String where, String orderBy) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table(clazz), null, where, null, null, null, orderBy);
		try {
			List<Field> fields = columns(clazz);
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else if (type == double.class || type == Double.class) {
						field.set(entity, cursor.getDouble(index));
					} else if (type == float.class || type == Float.class) {
						field.set(entity, cursor.getFloat(index));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(entity, cursor.getInt(index) != 0);
					} else {
						field.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	// The table of an entity class, created on first use.
	private synchronized String table(Class<?> clazz) {
		String table = clazz.getName().replace('.', '_');
		if (!tables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
			boolean first = true;
			for (Field field : columns(clazz)) {
				if (!first) {
					sql.append(", ");
				}
				first = false;
				sql.append(field.getName());
				// Only a field named id becomes the key here; afinal also takes _id or a field
				// marked @Id.
				if (field.getName().equals("id")) {
					sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
				} else {
					sql.append(" ").append(sqlType(field.getType()));
				}
			}
			sql.append(")");
			db.execSQL(sql.toString());
			tables.add(table);
		}
		return table;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Annotations such as @Table, @Id or @Transient are not read here, unlike afinal; only the
		// field modifiers and types decide.
		for (Field field : clazz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// A field of any other type, such as java.util.Date, is left out here without error,
			// while afinal also stores Date fields.
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || sqlType(field.getType()) == null) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		if (type == String.class) {
			return "TEXT";
		}
		return null;
	}
}
