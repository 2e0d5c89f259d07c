// Stand-in for ActiveAndroid (com.activeandroid), which Maven Central does not serve: the table that
// a Model class is stored in, with its @Column fields (those of its superclasses included).
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    public static final String ID_COLUMN = "Id";

    private final String tableName;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        Table table = null;
        for (Class<?> c = type; table == null && c != Model.class; c = c.getSuperclass()) {
            table = c.getAnnotation(Table.class);
        }
        tableName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = column.name().isEmpty() ? field.getName() : column.name();
                if (!columns.containsKey(name)) {
                    field.setAccessible(true);
                    columns.put(name, field);
                }
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    /** Column names in declaration order, subclass first, without the Id column. */
    public List<String> getColumnNames() {
        return new ArrayList<>(columns.keySet());
    }

    public Field getField(String columnName) {
        return columns.get(columnName);
    }
}
