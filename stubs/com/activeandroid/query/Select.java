// Stand-in for ActiveAndroid (com.activeandroid), which Maven Central does not serve: the start of
// a SELECT query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private final String[] columns;

    public Select(String... columns) {
        this.columns = columns;
    }

    public From from(Class<? extends Model> type) {
        return new From(type, columns.length == 0 ? "*" : String.join(", ", columns), false);
    }
}
