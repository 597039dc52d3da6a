/** Stand-in for the LitePal ORM (org.litepal): only the members this app calls, over Android's SQLite. */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.json.JSONArray;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * assets/litepal.xml gives the database name and the model classes (&lt;dbname value&gt;, &lt;mapping class&gt;).
 * Each model gets a table named by its lower-case simple class name, with "id INTEGER PRIMARY KEY AUTOINCREMENT"
 * and one lower-case column per field of type String, int, long or List&lt;String&gt; (stored as JSON text). A model
 * field "id" (an Integer) is that id column: a non-null value is inserted as the row id, and it is filled from the
 * row. Tables are created when missing; the version entry is not used.
 */
public class LitePal {

    private static Context context;
    private static SQLiteDatabase db;
    /** LitePalSupport's private row id. */
    private static final Field BASE_ID;
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();

    static {
        try {
            BASE_ID = LitePalSupport.class.getDeclaredField("baseObjId");
            BASE_ID.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        // A new application opens its own database (under Robolectric each test is a new install).
        if (db != null) db.close();
        db = null;
    }

    /** conditions[0] is the WHERE clause, the rest are its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** sql[0] is the statement, the rest are its arguments. The caller closes the cursor. */
    public static Cursor findBySQL(String... sql) {
        return database().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    /** Deletes all rows of the model's table. */
    public static int deleteAll(Class<?> modelClass) {
        return database().delete(table(modelClass), null, null);
    }

    /** Saves all objects in one transaction; false (and nothing saved) if any save fails. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> models) {
        SQLiteDatabase d = database();
        d.beginTransaction();
        try {
            for (T model : models) saveRow(model);
            d.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            d.endTransaction();
        }
    }

    /** Used by LitePalSupport.saveThrows. */
    public static void saveRow(LitePalSupport model) {
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field f : columns(model.getClass())) {
                String name = f.getName().toLowerCase();
                Object v = f.get(model);
                if (name.equals("id")) {
                    idField = f;
                    if (v != null) values.put(name, ((Number) v).longValue());
                } else if (v == null) {
                    values.putNull(name);
                } else if (v instanceof List) {
                    values.put(name, new JSONArray((List<?>) v).toString());
                } else if (v instanceof Number) {
                    values.put(name, ((Number) v).longValue());
                } else {
                    values.put(name, v.toString());
                }
            }
            long rowId = (Long) BASE_ID.get(model);
            if (rowId > 0) {
                database().update(table(model.getClass()), values, "id = ?", new String[]{String.valueOf(rowId)});
            } else {
                rowId = database().insertOrThrow(table(model.getClass()), null, values);
                BASE_ID.set(model, rowId);
            }
            if (idField != null) idField.set(model, (int) rowId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Used by LitePalSupport.delete. */
    public static int deleteRow(LitePalSupport model) {
        try {
            long rowId = (Long) BASE_ID.get(model);
            return database().delete(table(model.getClass()), "id = ?", new String[]{String.valueOf(rowId)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase();
    }

    /** Builds an object from the cursor's current row (all columns of its table). */
    static <T> T load(Class<T> c, Cursor cursor) {
        try {
            T model = c.getDeclaredConstructor().newInstance();
            long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            BASE_ID.set(model, rowId);
            for (Field f : columns(c)) {
                int i = cursor.getColumnIndexOrThrow(f.getName().toLowerCase());
                Class<?> t = f.getType();
                if (f.getName().equals("id")) {
                    f.set(model, (int) rowId);
                } else if (cursor.isNull(i)) {
                    continue; // keeps the constructor's default
                } else if (t == String.class) {
                    f.set(model, cursor.getString(i));
                } else if (t == int.class) {
                    f.set(model, cursor.getInt(i));
                } else if (t == long.class) {
                    f.set(model, cursor.getLong(i));
                } else {
                    JSONArray array = new JSONArray(cursor.getString(i));
                    List<String> list = new ArrayList<>();
                    for (int k = 0; k < array.length(); k++) list.add(array.getString(k));
                    f.set(model, list);
                }
            }
            return model;
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + c.getName(), e);
        }
    }

    static synchronized SQLiteDatabase database() {
        if (db != null) return db;
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String name = null;
            List<Class<?>> models = new ArrayList<>();
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("dbname")) name = parser.getAttributeValue(null, "value");
                if (parser.getName().equals("mapping")) models.add(Class.forName(parser.getAttributeValue(null, "class")));
            }
            db = context.openOrCreateDatabase(name + ".db", Context.MODE_PRIVATE, null);
            for (Class<?> c : models) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(c)
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : columns(c)) {
                    if (f.getName().equals("id")) continue;
                    Class<?> t = f.getType();
                    boolean number = t == int.class || t == long.class;
                    sql.append(", \"").append(f.getName().toLowerCase()).append(number ? "\" INTEGER" : "\" TEXT");
                }
                // An existing table never gains or loses columns here. LitePal itself alters
                // tables when the version in litepal.xml is raised.
                db.execSQL(sql.append(')').toString());
            }
            return db;
        } catch (Exception e) {
            throw new IllegalStateException("cannot open the LitePal database", e);
        }
    }

    /** The stored fields (the model's fields of the supported types), found once per class. */
    private static synchronized List<Field> columns(Class<?> c) {
        List<Field> fields = COLUMNS.get(c);
        if (fields != null) return fields;
        fields = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            Class<?> t = f.getType();
            // Fields of other types (boolean, double, Date and more) get no column here, unlike
            // LitePal, which stores them too.
            if (t == String.class || t == int.class || t == Integer.class || t == long.class || t == List.class) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        COLUMNS.put(c, fields);
        return fields;
    }
}
