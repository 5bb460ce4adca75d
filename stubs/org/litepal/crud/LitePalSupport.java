// Stand-in for LitePal's LitePalSupport (library): base of stored models; save() inserts a row, or updates the row it has an id for.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long id;

    public long getId() {
        return id;
    }

    public boolean save() {
        String table = LitePal.tableOf(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.fieldsOf(getClass())) {
                Object value = field.get(this);
                if (value == null) values.putNull(field.getName());
                else if (value instanceof String) values.put(field.getName(), (String) value);
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else if (value instanceof Double || value instanceof Float) values.put(field.getName(), ((Number) value).doubleValue());
                else values.put(field.getName(), ((Number) value).longValue());
            }
        } catch (IllegalAccessException e) {
            // LitePal's save() returns false on failure rather than throwing; only saveThrows()
            // throws.
            throw new IllegalStateException(e);
        }
        if (id > 0) {
            return LitePal.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0;
        }
        id = LitePal.getDatabase().insert(table, null, values);
        return id > 0;
    }
}
