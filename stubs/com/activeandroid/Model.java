// Stand-in for ActiveAndroid (com.activeandroid), which Maven Central does not serve: the base of
// the classes kept in SQLite. Each row has an "Id" primary key; the @Column fields are its columns.
// The row id is read through getRowId(): the app's own bases (ru.dalvetix.model.Model, User) each
// give their getId() a type of their own.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.util.SQLiteUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {
    private Long rowId;

    public final Long getRowId() {
        return rowId;
    }

    /** Inserts the row, or updates it once it has an id; returns the row id. */
    public Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase db = Cache.openDatabase();
        List<String> names = info.getColumnNames();
        Object[] values = new Object[names.size()];
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        StringBuilder sets = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            try {
                values[i] = SQLiteUtils.toSqlValue(info.getField(names.get(i)).get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String sep = i == 0 ? "" : ", ";
            cols.append(sep).append('"').append(names.get(i)).append('"');
            marks.append(sep).append('?');
            sets.append(sep).append('"').append(names.get(i)).append("\"=?");
        }
        String table = "\"" + info.getTableName() + "\"";
        if (rowId != null && values.length > 0) {
            SQLiteStatement update = db.compileStatement("UPDATE " + table + " SET " + sets + " WHERE Id=" + rowId);
            try {
                SQLiteUtils.bind(update, values);
                if (update.executeUpdateDelete() > 0) {
                    return rowId;
                }
            } finally {
                update.close();
            }
        }
        String sql = values.length == 0 ? "INSERT INTO " + table + " DEFAULT VALUES"
                : "INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")";
        SQLiteStatement insert = db.compileStatement(sql);
        try {
            SQLiteUtils.bind(insert, values);
            rowId = insert.executeInsert();
        } finally {
            insert.close();
        }
        return rowId;
    }

    public void delete() {
        if (rowId == null) {
            return;
        }
        TableInfo info = Cache.getTableInfo(getClass());
        Cache.openDatabase().delete("\"" + info.getTableName() + "\"", "Id=?", new String[]{String.valueOf(rowId)});
        rowId = null;
    }

    /** Builds a model of the given class from the current row of the cursor. */
    static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        TableInfo info = Cache.getTableInfo(type);
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            int idIndex = cursor.getColumnIndex(TableInfo.ID_COLUMN);
            String key = null;
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                ((Model) model).rowId = cursor.getLong(idIndex);
                key = type.getName() + "#" + ((Model) model).rowId;
                LOADING.get().put(key, model);
            }
            try {
                for (String name : info.getColumnNames()) {
                    int index = cursor.getColumnIndex(name);
                    if (index >= 0) {
                        Field field = info.getField(name);
                        Object value = readColumn(field, cursor, index);
                        if (value != null || !field.getType().isPrimitive()) {
                            field.set(model, value);
                        }
                    }
                }
            } finally {
                if (key != null) {
                    LOADING.get().remove(key);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + type.getName(), e);
        }
    }

    private static Object readColumn(Field field, Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return null;
        }
        Class<?> type = field.getType();
        if (Model.class.isAssignableFrom(type)) {
            return load(type.asSubclass(Model.class), cursor.getLong(index));
        }
        if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return SQLiteUtils.fromSqlValue(field.getGenericType(), type, cursor, index);
    }

    /** The row of the given id, or null; a row that refers to itself through others is built once. */
    static <T extends Model> T load(Class<T> type, long id) {
        String key = type.getName() + "#" + id;
        Model known = LOADING.get().get(key);
        if (known != null) {
            return type.cast(known);
        }
        TableInfo info = Cache.getTableInfo(type);
        Cursor cursor = Cache.openDatabase().rawQuery("SELECT * FROM \"" + info.getTableName() + "\" WHERE Id=?",
                new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? fromCursor(type, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Rows being built on this thread, by class and id, so that a cycle of references ends. */
    private static final ThreadLocal<Map<String, Model>> LOADING = new ThreadLocal<Map<String, Model>>() {
        @Override
        protected Map<String, Model> initialValue() {
            return new HashMap<>();
        }
    };
}
