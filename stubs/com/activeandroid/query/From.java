// Stand-in for ActiveAndroid (com.activeandroid), which Maven Central does not serve: a query on the
// table of one Model class. where() and and() join their clauses with AND; their arguments are bound
// as the columns store them (see SQLiteUtils.toSqlValue).
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final String columns;
    private final boolean delete;
    private final List<String> clauses = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> type, String columns, boolean delete) {
        this.type = type;
        this.columns = columns;
        this.delete = delete;
    }

    public From where(String clause) {
        return and(clause);
    }

    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        clauses.add(clause);
        for (Object arg : args) {
            this.args.add(SQLiteUtils.toSqlValue(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    private String table() {
        return "\"" + Cache.getTableInfo(type).getTableName() + "\"";
    }

    private String whereSql() {
        // One clause goes in as written, as ActiveAndroid writes it (it may end in ORDER BY);
        // joined clauses each keep their own precedence.
        return clauses.isEmpty() ? "" : clauses.size() == 1 ? " WHERE " + clauses.get(0)
                : " WHERE (" + String.join(") AND (", clauses) + ")";
    }

    private String[] stringArgs() {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args.get(i));
        }
        return strings;
    }

    /** Runs the query: the rows as models for a select; for a delete, removes the rows and returns none. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (delete) {
            ActiveAndroid.execSQL("DELETE FROM " + table() + whereSql(), args.toArray());
            return Collections.emptyList();
        }
        String sql = "SELECT " + columns + " FROM " + table() + whereSql()
                + (orderBy != null ? " ORDER BY " + orderBy : "") + (limit != null ? " LIMIT " + limit : "");
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, stringArgs());
        try {
            List<T> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add((T) Cache.fromCursor(type, cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /** The first row of the query as a model, or null; for a delete, removes the rows. */
    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        limit = 1;
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT COUNT(*) FROM " + table() + whereSql(), stringArgs());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
