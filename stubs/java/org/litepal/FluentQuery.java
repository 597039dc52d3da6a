/** Stand-in for LitePal's FluentQuery (org.litepal): a WHERE clause with optional ORDER BY, run against one model table. */
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private final String where;
    private final String[] args;
    private String order;

    FluentQuery(String[] conditions) {
        where = conditions.length > 0 ? conditions[0] : null;
        args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /** An ORDER BY clause, e.g. "score desc". */
    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The models have no associations, so eager loading loads the same as findFirst(Class). */
    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        return findFirst(modelClass);
    }

    public int count(Class<?> modelClass) {
        try (Cursor c = LitePal.database().query(LitePal.table(modelClass), new String[]{"count(*)"}, where, args,
                null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor c = LitePal.database().query(LitePal.table(modelClass), null, where, args, null, null, order,
                limit)) {
            while (c.moveToNext()) list.add(LitePal.load(modelClass, c));
        }
        return list;
    }
}
