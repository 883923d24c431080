/*
 * Stand-in for KJFrame's KJDB (org.kymjs.kjframe): a real SQLite store with a table per class.
 * The columns are the class's fields of plain types (numbers, booleans as 0/1, strings); the
 * field marked @Id is the auto-increment key. Where and order clauses are the callers' SQL. An
 * update writes the fields that are set: a null leaves the column as it was.
 */
package org.kymjs.kjframe;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.kymjs.kjframe.database.annotate.Id;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class KJDB {
	public interface DbUpdateListener {
	}

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private KJDB(SQLiteDatabase db) {
		this.db = db;
	}

	public static KJDB create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener listener) {
		return new KJDB(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) {
		checkTable(entity.getClass());
		db.insert(table(entity.getClass()), null, values(entity, false));
	}

	public void update(Object entity, String where) {
		checkTable(entity.getClass());
		db.update(table(entity.getClass()), values(entity, true), where, null);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		checkTable(clazz);
		db.delete(table(clazz), where, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table(clazz), null, where, null, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				T item = clazz.newInstance();
				for (Field f : columns(clazz)) {
					int i = cursor.getColumnIndex(f.getName());
					if (i < 0 || cursor.isNull(i)) continue;
					Class<?> t = f.getType();
					if (t == String.class) f.set(item, cursor.getString(i));
					else if (t == int.class || t == Integer.class) f.set(item, cursor.getInt(i));
					else if (t == long.class || t == Long.class) f.set(item, cursor.getLong(i));
					else if (t == boolean.class || t == Boolean.class) f.set(item, cursor.getInt(i) != 0);
					else if (t == double.class || t == Double.class) f.set(item, cursor.getDouble(i));
					else if (t == float.class || t == Float.class) f.set(item, cursor.getFloat(i));
				}
				list.add(item);
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	private static boolean isKey(Field f) {
		return f.isAnnotationPresent(Id.class);
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
				Class<?> t = f.getType();
				if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private void checkTable(Class<?> clazz) {
		if (!tables.add(clazz)) return;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz) + " (");
		boolean first = true;
		for (Field f : columns(clazz)) {
			if (!first) sql.append(", ");
			first = false;
			Class<?> t = f.getType();
			sql.append(f.getName()).append(t == String.class ? " TEXT"
					: t == double.class || t == float.class || t == Double.class || t == Float.class ? " REAL" : " INTEGER");
			if (isKey(f)) sql.append(" PRIMARY KEY AUTOINCREMENT");
		}
		db.execSQL(sql.append(")").toString());
	}

	private static ContentValues values(Object entity, boolean forUpdate) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				if (isKey(f) && (forUpdate || ((Number) v).longValue() == 0)) continue;
				if (v == null) continue;
				if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
				else if (v instanceof Number) values.put(f.getName(), v.toString());
				else values.put(f.getName(), (String) v);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}
}
