// Stand-in for the aFinal library's FinalDb: keeps plain bean objects in SQLite, one table a class, one column a field.
package net.tsz.afinal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * A bean's table is named after its class; its columns are the bean's fields of plain types
 * (strings, numbers, booleans, dates), its own and inherited ones. The field named id or _id is
 * the primary key: a whole-number id is given by the database when the bean holds none.
 */
public class FinalDb {

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static final String TAG = "FinalDb";
	private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

	private final Context context;
	private final SQLiteOpenHelper helper;
	private final boolean debug;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private FinalDb(Context context, String dbName, boolean debug, int dbVersion, final DbUpdateListener listener) {
		this.context = context;
		this.debug = debug;
		this.helper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion);
				} else {
					dropTables(db);
				}
			}
		};
	}

	/** One FinalDb a database name; without a listener an upgrade drops every table. */
	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener dbUpdateListener) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		FinalDb fdb = INSTANCES.get(dbName);
		if (fdb == null || fdb.context != app) {
			fdb = new FinalDb(app, dbName, isDebug, dbVersion, dbUpdateListener);
			INSTANCES.put(dbName, fdb);
		}
		return fdb;
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		SQLiteDatabase db = table(clazz);
		ContentValues values = new ContentValues();
		Field id = idField(clazz);
		for (Field f : columns(clazz)) {
			Object value = get(f, entity);
			if (f.equals(id) && isAutoId(f) && (value == null || ((Number) value).longValue() == 0)) {
				continue;
			}
			put(values, f.getName(), value);
		}
		long rowId = db.insert(tableName(clazz), null, values);
		// In this stub, save writes the database's row id back into the bean. In aFinal only
		// saveBindId does that, and save leaves the bean's id as it was.
		if (rowId != -1 && id != null && isAutoId(id) && ((Number) get(id, entity)).longValue() == 0) {
			set(id, entity, Long.valueOf(rowId));
		}
	}

	public void delete(Object entity) {
		Class<?> clazz = entity.getClass();
		Field id = requireId(clazz);
		table(clazz).delete(tableName(clazz), id.getName() + "=?", new String[] { String.valueOf(get(id, entity)) });
	}

	/** A null where deletes every row of the class's table. */
	public void deleteByWhere(Class<?> clazz, String strWhere) {
		String sql = "DELETE FROM " + tableName(clazz) + (isEmpty(strWhere) ? "" : " WHERE " + strWhere);
		log(sql);
		table(clazz).execSQL(sql);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		Field idField = requireId(clazz);
		List<T> list = query(clazz, "SELECT * FROM " + tableName(clazz) + " WHERE " + idField.getName() + "=?",
				new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		String sql = "SELECT * FROM " + tableName(clazz) + (isEmpty(strWhere) ? "" : " WHERE " + strWhere)
				+ (isEmpty(orderBy) ? "" : " ORDER BY " + orderBy);
		return query(clazz, sql, null);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		log(sql);
		List<T> list = new ArrayList<T>();
		Cursor c = table(clazz).rawQuery(sql, args);
		try {
			List<Field> fields = columns(clazz);
			while (c.moveToNext()) {
				T entity = newInstance(clazz);
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						set(f, entity, read(c, i, f.getType()));
					}
				}
				list.add(entity);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The open database, with the class's table made if it is not there yet. */
	private SQLiteDatabase table(Class<?> clazz) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (!tables.contains(clazz)) {
			Field id = idField(clazz);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
			boolean first = true;
			for (Field f : columns(clazz)) {
				sql.append(first ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
				if (f.equals(id)) {
					sql.append(isAutoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				first = false;
			}
			sql.append(')');
			log(sql.toString());
			db.execSQL(sql.toString());
			tables.add(clazz);
		}
		return db;
	}

	private void dropTables(SQLiteDatabase db) {
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence' AND name<>'android_metadata'", null);
		List<String> names = new ArrayList<String>();
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		for (String name : names) {
			db.execSQL("DROP TABLE IF EXISTS " + name);
		}
		tables.clear();
	}

	private static String tableName(Class<?> clazz) {
		// Here the table name always comes from the class name. aFinal also takes a name from a
		// @Table annotation, which this stub ignores.
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Here a field is left out only for the static or transient modifier or a type
				// that is not plain. This stub reads none of aFinal's annotations (@Id, @Property,
				// @Transient) and stores no @OneToMany or @ManyToOne links, which aFinal handles.
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> clazz) {
		for (Field f : columns(clazz)) {
			// Here only the field's name makes it the key. aFinal looks first for a field marked
			// @Id, which this stub does not check.
			if (f.getName().equals("id") || f.getName().equals("_id")) {
				return f;
			}
		}
		return null;
	}

	private static Field requireId(Class<?> clazz) {
		Field id = idField(clazz);
		if (id == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no id field");
		}
		return id;
	}

	private static boolean isAutoId(Field f) {
		Class<?> t = f.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
				|| t == Boolean.class || Date.class.isAssignableFrom(t)) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static void put(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof Boolean) {
			values.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Date) {
			values.put(key, ((Date) value).getTime());
		} else if (value instanceof Long || value instanceof Integer || value instanceof Short
				|| value instanceof Byte) {
			values.put(key, ((Number) value).longValue());
		} else if (value instanceof Number) {
			values.put(key, ((Number) value).doubleValue());
		} else {
			values.put(key, value.toString());
		}
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		}
		if (t == char.class || t == Character.class) {
			String s = c.getString(i);
			return s.isEmpty() ? null : Character.valueOf(s.charAt(0));
		}
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		}
		if (t == long.class || t == Long.class) {
			return c.getLong(i);
		}
		if (t == short.class || t == Short.class) {
			return c.getShort(i);
		}
		if (t == byte.class || t == Byte.class) {
			return (byte) c.getInt(i);
		}
		if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		}
		if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		}
		try {
			return t.getConstructor(long.class).newInstance(c.getLong(i));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a field, narrowing a whole number to the field's own type. */
	private static void set(Field f, Object entity, Object value) {
		try {
			Class<?> t = f.getType();
			if (value instanceof Long && (t == int.class || t == Integer.class)) {
				value = Integer.valueOf(((Long) value).intValue());
			}
			if (value == null && t.isPrimitive()) {
				return;
			}
			f.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> c = clazz.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(clazz.getName() + " needs a constructor without arguments", e);
		}
	}

	private void log(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
