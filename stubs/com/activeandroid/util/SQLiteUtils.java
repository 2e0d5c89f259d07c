// Stand-in for ActiveAndroid (com.activeandroid), which Maven Central does not serve: table
// definitions and the conversion of field values to SQLite values and back. Dates are kept as epoch
// milliseconds, booleans as 0/1, enums by name, BigDecimal as text, a Model by its row id, and any
// other object as JSON.
package com.activeandroid.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.annotation.Column;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class SQLiteUtils {
    /** JSON of the other values; dates inside them (map keys too) are kept as epoch milliseconds. */
    private static final Gson GSON = new GsonBuilder().enableComplexMapKeySerialization()
            .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(value.getTime());
                    }
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return new Date(in.nextLong());
                }
            }).create();

    private SQLiteUtils() {
    }

    public static String createTableDefinition(TableInfo info) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.getTableName())
                .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String name : info.getColumnNames()) {
            Field field = info.getField(name);
            sql.append(", \"").append(name).append("\" ").append(sqlType(field.getType()));
            Column column = field.getAnnotation(Column.class);
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    /** CREATE INDEX statements for the columns marked index = true. */
    public static List<String> createIndexDefinitions(TableInfo info) {
        List<String> list = new ArrayList<>();
        for (String name : info.getColumnNames()) {
            if (info.getField(name).getAnnotation(Column.class).index()) {
                list.add("CREATE INDEX IF NOT EXISTS \"index_" + info.getTableName() + "_" + name + "\" ON \""
                        + info.getTableName() + "\" (\"" + name + "\")");
            }
        }
        return list;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || Date.class.isAssignableFrom(type)
                || Calendar.class.isAssignableFrom(type) || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : "TEXT";
    }

    /** The value as SQLite stores it: null, Long, Double, String or byte[]. */
    public static Object toSqlValue(Object value) {
        if (value == null || value instanceof String || value instanceof byte[]) {
            return value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number && !(value instanceof BigDecimal)) {
            return ((Number) value).longValue();
        }
        if (value instanceof BigDecimal || value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Model) {
            return ((Model) value).getRowId();
        }
        return GSON.toJson(value);
    }

    public static void bind(SQLiteStatement statement, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            if (value == null) {
                statement.bindNull(i + 1);
            } else if (value instanceof Long) {
                statement.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                statement.bindDouble(i + 1, (Double) value);
            } else if (value instanceof byte[]) {
                statement.bindBlob(i + 1, (byte[]) value);
            } else {
                statement.bindString(i + 1, (String) value);
            }
        }
    }

    /** Reads a non-null column into a field of the given type (a Model field is read by Model). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object fromSqlValue(Type genericType, Class<?> type, Cursor cursor, int index) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? null : s.charAt(0);
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == BigDecimal.class) {
            return new BigDecimal(cursor.getString(index));
        }
        if (Date.class.isAssignableFrom(type)) {
            return new Date(cursor.getLong(index));
        }
        if (Calendar.class.isAssignableFrom(type)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(cursor.getLong(index));
            return calendar;
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) type, cursor.getString(index));
        }
        return GSON.fromJson(cursor.getString(index), genericType);
    }
}
