// Stand-in for LitePal's FluentQuery (library): a query on one model's table; the where arguments are bound as SQL parameters.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private String conditions;
    private String[] args;
    private String orderBy;

    /**
     * Replaces any earlier conditions; there is no limit, offset or select here, unlike LitePal's
     * FluentQuery.
     */
    public FluentQuery where(String conditions, String... args) {
        this.conditions = conditions;
        this.args = args;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public int count(Class<?> modelClass) {
        try (Cursor cursor = query("COUNT(*)", modelClass)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T sum(Class<?> modelClass, String column, Class<T> columnType) {
        try (Cursor cursor = query("SUM(" + column + ")", modelClass)) {
            boolean row = cursor.moveToFirst();
            if (columnType == int.class || columnType == Integer.class) return (T) (Integer) (row ? cursor.getInt(0) : 0);
            if (columnType == long.class || columnType == Long.class) return (T) (Long) (row ? cursor.getLong(0) : 0L);
            if (columnType == float.class || columnType == Float.class) return (T) (Float) (row ? cursor.getFloat(0) : 0f);
            return (T) (Double) (row ? cursor.getDouble(0) : 0d);
        }
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> result = new ArrayList<>();
        List<Field> fields = LitePal.fieldsOf(modelClass);
        try (Cursor cursor = query("*", modelClass)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field id = LitePalSupport.class.getDeclaredField("id");
            id.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                id.setLong(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                // Only String, int, long, boolean, float and double fields are read; any other
                // type, such as a Date that LitePal itself maps, falls to setDouble, and each
                // field needs a column of exactly its own name or getColumnIndexOrThrow throws.
                for (Field field : fields) {
                    int i = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> type = field.getType();
                    if (type == String.class) field.set(model, cursor.getString(i));
                    else if (type == int.class) field.setInt(model, cursor.getInt(i));
                    else if (type == long.class) field.setLong(model, cursor.getLong(i));
                    else if (type == boolean.class) field.setBoolean(model, cursor.getInt(i) != 0);
                    else if (type == float.class) field.setFloat(model, cursor.getFloat(i));
                    else field.setDouble(model, cursor.getDouble(i));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
        return result;
    }

    private Cursor query(String columns, Class<?> modelClass) {
        String sql = "SELECT " + columns + " FROM " + LitePal.tableOf(modelClass)
                + (conditions == null ? "" : " WHERE " + conditions)
                + (orderBy == null ? "" : " ORDER BY " + orderBy);
        return LitePal.getDatabase().rawQuery(sql, args);
    }
}
