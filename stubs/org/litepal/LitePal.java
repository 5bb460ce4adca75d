// Stand-in for LitePal (library): a small object store on Android's SQLite, one table per model class, one column per field.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;

    public static synchronized void initialize(Context context) {
        if (database != null) database.close();
        database = null;
        LitePal.context = context.getApplicationContext();
    }

    public static FluentQuery where(String conditions, String... args) {
        return new FluentQuery().where(conditions, args);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
        // The database name is fixed in this stub, while LitePal takes it from its litepal.xml
        // configuration.
        if (database == null) database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        return database;
    }

    /** The table of a model class, created when missing. */
    public static String tableOf(Class<?> modelClass) {
        // Tables are created on each class's first save here, whereas LitePal creates them from
        // the classes mapped in litepal.xml.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fieldsOf(modelClass)) {
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName()).append(type == String.class ? " TEXT"
                    : type == double.class || type == float.class ? " REAL" : " INTEGER");
        }
        getDatabase().execSQL(sql.append(")").toString());
        return modelClass.getSimpleName();
    }

    /** The stored fields of a model class: its own and its parents' non-static fields of a column type, "id" aside. */
    public static List<Field> fieldsOf(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                // LitePal also stores boxed numbers and Date fields, which this stub leaves out.
                boolean column = type == int.class || type == long.class || type == String.class
                        || type == boolean.class || type == double.class || type == float.class;
                if (column && !field.getName().equals("id")
                        && (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
