// Stand-in for Afinal's FinalDb: stores objects in SQLite, a table per class, a column per text or whole-number field, "id" as the key.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
    private static final Map<String, FinalDb> databases = new HashMap<String, FinalDb>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /** One instance per database file, shared by every caller that names it. */
    public static synchronized FinalDb create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        FinalDb finalDb = databases.get(path);
        if (finalDb == null) {
            finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            databases.put(path, finalDb);
        }
        return finalDb;
    }

    /** Inserts the object; an unset numeric id is generated and written back to it. */
    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field field : columns(clazz)) {
                Object value = field.get(entity);
                if (isId(field) && isNumber(field.getType())
                        && (value == null || ((Number) value).longValue() == 0)) {
                    idField = field;
                } else if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
            long rowId = db.insert(table(clazz), null, values);
            // Writes the generated key back into the object, which Afinal's save does not do;
            // there, only saveBindId assigns it.
            if (idField != null && rowId != -1) {
                Class<?> type = idField.getType();
                idField.set(entity, type == long.class || type == Long.class ? (Object) rowId : (Object) (int) rowId);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every stored object of the class, in key order. */
    public <T> List<T> findAll(Class<T> clazz) {
        checkTable(clazz);
        List<T> result = new ArrayList<T>();
        List<Field> fields = columns(clazz);
        boolean hasId = false;
        for (Field field : fields) {
            hasId |= isId(field);
        }
        // Ordered by id here, while Afinal's findAll(Class) selects without an ORDER BY.
        Cursor cursor = db.query(table(clazz), null, null, null, null, null, hasId ? "id" : null);
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (!cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public void deleteById(Class<?> clazz, Object id) {
        checkTable(clazz);
        db.delete(table(clazz), "id = ?", new String[]{String.valueOf(id)});
    }

    private synchronized void checkTable(Class<?> clazz) {
        if (tables.contains(clazz)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz)).append(" (");
        String separator = "";
        for (Field field : columns(clazz)) {
            boolean number = isNumber(field.getType());
            sql.append(separator).append(field.getName()).append(number ? " INTEGER" : " TEXT");
            if (isId(field)) {
                sql.append(number ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            separator = ", ";
        }
        db.execSQL(sql.append(')').toString());
        tables.add(clazz);
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    /** Instance fields of the class and its superclasses holding text or whole numbers. */
    private static List<Field> columns(Class<?> clazz) {
        // Afinal's own FinalDb also maps boolean, floating-point and date fields; here every type
        // other than String, int and long is left out of the table.
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> type = field.getType();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && (type == String.class || isNumber(type))) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        return cursor.getLong(index);
    }

    /**
     * Only a field named id is the key here; Afinal also takes a field with its Id annotation or
     * one named _id.
     */
    private static boolean isId(Field field) {
        return field.getName().equals("id");
    }

    private static boolean isNumber(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }
}
