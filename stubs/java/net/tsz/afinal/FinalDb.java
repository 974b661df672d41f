// Stand-in for afinal's FinalDb (not served): stores plain objects in SQLite, one table a class,
// one column a field of String or int type, "id" the integer key; null fields are not written. Where clauses and orders
// are the callers' own SQL; values are bound as parameters.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	/**
	 * The library's FinalDb is obtained through its static create methods; this stub has a public
	 * constructor instead, which opens the database at fixed version 1 with no upgrade step.
	 */
	public FinalDb(Context context, String name) {
		db = new SQLiteOpenHelper(context, name, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	/**
	 * Only String and int fields become columns. afinal's FinalDb also maps other base types, such
	 * as long, boolean, double and Date, and those fields are not stored in this stub.
	 */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			Class<?> type = field.getType();
			if (!Modifier.isStatic(field.getModifiers()) && (type == String.class || type == int.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private synchronized void check(Class<?> clazz) {
		if (tables.add(clazz)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz))
					.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columns(clazz)) {
				if (!"id".equals(field.getName())) {
					sql.append(", ").append(field.getName())
							.append(field.getType() == String.class ? " TEXT" : " INTEGER");
				}
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	private static ContentValues values(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				if (value != null && !"id".equals(field.getName())) {
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	public void save(Object entity) {
		check(entity.getClass());
		db.insert(table(entity.getClass()), null, values(entity));
	}

	public void update(Object entity) {
		check(entity.getClass());
		try {
			Field id = entity.getClass().getDeclaredField("id");
			id.setAccessible(true);
			db.update(table(entity.getClass()), values(entity), "id = ?",
					new String[] { String.valueOf(id.get(entity)) });
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, where, null);
	}

	public <T> List<T> findAllOrderBy(Class<T> clazz, String orderBy) {
		return query(clazz, null, orderBy);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		check(clazz);
		db.delete(table(clazz), where, null);
	}

	public void deleteAll(Class<?> clazz) {
		check(clazz);
		db.delete(table(clazz), null, null);
	}

	private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
		check(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table(clazz), null, where, null, null, null, orderBy);
		try {
			List<Field> fields = columns(clazz);
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					if (field.getType() == String.class) {
						field.set(entity, cursor.getString(index));
					} else {
						field.set(entity, cursor.getInt(index));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
