package com.valravia.plugins.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.valravia.plugins.database.annotation.Column;
import com.valravia.plugins.database.annotation.Id;
import com.valravia.plugins.database.annotation.NoAutoIncrement;
import com.valravia.plugins.database.annotation.Table;
import com.valravia.plugins.database.annotation.Transient;
import com.valravia.plugins.database.exception.DbException;
import com.valravia.plugins.database.sqlite.ColumnValues;
import com.valravia.plugins.database.sqlite.Selector;
import com.valravia.plugins.database.sqlite.SqlInfo;
import com.valravia.plugins.database.sqlite.WhereBuilder;
import com.valravia.plugins.database.table.DbModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores objects in the platform's SQLite, one table per class. The table is @Table's name (the
 * class name otherwise) and is made on first use. Every field of the class and its superclasses
 * is a column, except static, transient and @Transient ones; the column is @Column's name or the
 * field's. The key is the @Id field or the field named "id"; it is counted up by the database
 * unless it is @NoAutoIncrement or not a number. Values always go in as bound parameters.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteOpenHelper helper;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();
    private boolean debug;
    /** The database while the helper is upgrading it, so the listener can use this instance. */
    private volatile SQLiteDatabase upgrading;

    private DbUtils(Context context, String dbName, int version, final DbUpgradeListener listener) {
        helper = new SQLiteOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                upgrading = db;
                try {
                    if (listener != null) listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                } finally {
                    upgrading = null;
                }
            }
        };
    }

    /** One instance per database name. */
    public static synchronized DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
        DbUtils db = INSTANCES.get(dbName);
        if (db == null) {
            db = new DbUtils(context, dbName, version, listener);
            INSTANCES.put(dbName, db);
        }
        return db;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        SQLiteDatabase db = upgrading;
        if (db != null) return db;
        return helper.getWritableDatabase();
    }

    // ------------------------------------------------------------------ table mapping

    private static final class ColumnInfo {
        final Field field;
        final String name;

        ColumnInfo(Field field, String name) {
            this.field = field;
            this.name = name;
            field.setAccessible(true);
        }
    }

    private static final class TableInfo {
        String name;
        ColumnInfo id;
        boolean autoIncrement;
        final LinkedHashMap<String, ColumnInfo> columns = new LinkedHashMap<>();
        boolean created;
        String execAfterCreated;
    }

    private static boolean isSupported(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class || t == Short.class
                || t == Byte.class || t == Boolean.class || t == Float.class || t == Double.class || t == Date.class
                || t == byte[].class || t == Character.class;
    }

    /** The column type, so stored values and bound text compare by the column's affinity. */
    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return "INTEGER";
    }

    private synchronized TableInfo table(Class<?> type) throws DbException {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo();
            Table t = type.getAnnotation(Table.class);
            info.name = t != null && !TextUtils.isEmpty(t.name()) ? t.name() : type.getName().replace('.', '_');
            info.execAfterCreated = t != null ? t.execAfterTableCreated() : "";
            ColumnInfo namedId = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Transient.class)
                            || f.isSynthetic() || !isSupported(f.getType())) {
                        continue;
                    }
                    Column col = f.getAnnotation(Column.class);
                    Id id = f.getAnnotation(Id.class);
                    String name = col != null ? col.column()
                            : id != null && !TextUtils.isEmpty(id.column()) ? id.column() : f.getName();
                    if (info.columns.containsKey(name)) continue;
                    ColumnInfo ci = new ColumnInfo(f, name);
                    if (id != null) {
                        info.id = ci;
                        info.autoIncrement = !f.isAnnotationPresent(NoAutoIncrement.class);
                    } else if (namedId == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        namedId = ci;
                    }
                    info.columns.put(name, ci);
                }
            }
            if (info.id == null) {
                info.id = namedId;
                info.autoIncrement = namedId != null;
            }
            if (info.id == null) throw new DbException("no id field in " + type.getName());
            Class<?> idType = info.id.field.getType();
            if (!(idType == int.class || idType == long.class || idType == Integer.class || idType == Long.class)) {
                info.autoIncrement = false;
            }
            tables.put(type, info);
        }
        if (!info.created) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.name).append("\" (");
            boolean first = true;
            for (ColumnInfo ci : info.columns.values()) {
                if (!first) sql.append(", ");
                first = false;
                sql.append('"').append(ci.name).append("\" ").append(sqlType(ci.field.getType()));
                if (ci == info.id) {
                    sql.append(info.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            sql.append(')');
            Cursor c = getDatabase().rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{info.name});
            boolean exists;
            try {
                exists = c.moveToFirst() && c.getInt(0) > 0;
            } finally {
                c.close();
            }
            execSQL(sql.toString());
            if (!exists && !TextUtils.isEmpty(info.execAfterCreated)) execSQL(info.execAfterCreated);
            info.created = true;
        }
        return info;
    }

    private void execSQL(String sql, Object... args) throws DbException {
        if (debug) Log.d("DbUtils", sql);
        try {
            if (args.length == 0) getDatabase().execSQL(sql);
            else getDatabase().execSQL(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static Object get(ColumnInfo ci, Object entity) throws DbException {
        try {
            return ci.field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void putValue(ContentValues v, String key, Object value) {
        value = ColumnValues.toDb(value);
        if (value == null) v.putNull(key);
        else if (value instanceof Integer) v.put(key, (Integer) value);
        else if (value instanceof Long) v.put(key, (Long) value);
        else if (value instanceof Short) v.put(key, (Short) value);
        else if (value instanceof Byte) v.put(key, (Byte) value);
        else if (value instanceof Float) v.put(key, (Float) value);
        else if (value instanceof Double) v.put(key, (Double) value);
        else if (value instanceof byte[]) v.put(key, (byte[]) value);
        else v.put(key, String.valueOf(value));
    }

    private static boolean idUnset(TableInfo t, Object entity) throws DbException {
        Object id = get(t.id, entity);
        return id == null || (t.autoIncrement && ((Number) id).longValue() == 0);
    }

    private ContentValues values(TableInfo t, Object entity, boolean withAutoId, String... only) throws DbException {
        ContentValues v = new ContentValues();
        if (only != null && only.length > 0) {
            for (String name : only) {
                ColumnInfo ci = t.columns.get(name);
                if (ci != null) putValue(v, ci.name, get(ci, entity));
            }
            return v;
        }
        for (ColumnInfo ci : t.columns.values()) {
            if (ci == t.id && t.autoIncrement && !withAutoId) continue;
            putValue(v, ci.name, get(ci, entity));
        }
        return v;
    }

    private static void setId(TableInfo t, Object entity, long id) throws DbException {
        try {
            Class<?> type = t.id.field.getType();
            if (type == int.class || type == Integer.class) t.id.field.set(entity, (int) id);
            else t.id.field.set(entity, id);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void setField(ColumnInfo ci, Object entity, Cursor c, int index) throws DbException {
        Class<?> t = ci.field.getType();
        try {
            if (c.isNull(index)) {
                if (!t.isPrimitive()) ci.field.set(entity, null);
                return;
            }
            if (t == int.class || t == Integer.class) ci.field.set(entity, c.getInt(index));
            else if (t == long.class || t == Long.class) ci.field.set(entity, c.getLong(index));
            else if (t == short.class || t == Short.class) ci.field.set(entity, c.getShort(index));
            else if (t == byte.class || t == Byte.class) ci.field.set(entity, (byte) c.getInt(index));
            else if (t == boolean.class || t == Boolean.class) ci.field.set(entity, c.getInt(index) != 0);
            else if (t == float.class || t == Float.class) ci.field.set(entity, c.getFloat(index));
            else if (t == double.class || t == Double.class) ci.field.set(entity, c.getDouble(index));
            else if (t == char.class || t == Character.class) {
                String s = c.getString(index);
                ci.field.set(entity, s.isEmpty() ? '\0' : s.charAt(0));
            } else if (t == Date.class) ci.field.set(entity, new Date(c.getLong(index)));
            else if (t == byte[].class) ci.field.set(entity, c.getBlob(index));
            else ci.field.set(entity, c.getString(index));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private <T> T read(TableInfo t, Class<T> type, Cursor c) throws DbException {
        T entity;
        try {
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            entity = ctor.newInstance();
        } catch (Exception e) {
            throw new DbException(e);
        }
        for (int i = 0; i < c.getColumnCount(); i++) {
            ColumnInfo ci = t.columns.get(c.getColumnName(i));
            if (ci != null) setField(ci, entity, c, i);
        }
        return entity;
    }

    // ------------------------------------------------------------------ saving

    /** Inserts the object as a new row; an auto id is written back into it. */
    public void save(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        try {
            long row = getDatabase().insertOrThrow(t.name, null, values(t, entity, !idUnset(t, entity)));
            if (t.autoIncrement) setId(t, entity, row);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the object, or replaces the row with its id. */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        try {
            long row = getDatabase().insertWithOnConflict(t.name, null, values(t, entity, !idUnset(t, entity)),
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (t.autoIncrement && row != -1 && idUnset(t, entity)) setId(t, entity, row);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null) return;
        for (Object e : entities) save(e);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) return;
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (Object e : entities) saveOrUpdate(e);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the given columns (all when none are named) of the row with the object's id. */
    public void update(Object entity, String... columns) throws DbException {
        TableInfo t = table(entity.getClass());
        Object id = ColumnValues.toDb(get(t.id, entity));
        update(t, entity, "\"" + t.id.name + "\" = ?", new Object[]{id}, columns);
    }

    /** Writes the given columns (all when none are named) of the object into the rows that match. */
    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        TableInfo t = table(entity.getClass());
        update(t, entity, where == null ? null : where.sql(), where == null ? null : where.args().toArray(), columns);
    }

    private void update(TableInfo t, Object entity, String where, Object[] args, String... columns) throws DbException {
        ContentValues v = values(t, entity, false, columns);
        if (columns == null || columns.length == 0) v.remove(t.id.name);
        if (v.size() == 0) return;
        try {
            getDatabase().update(t.name, v, TextUtils.isEmpty(where) ? null : where, strings(args));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void updateAll(List<?> entities, String... columns) throws DbException {
        if (entities == null) return;
        for (Object e : entities) update(e, columns);
    }

    private static String[] strings(Object[] args) {
        if (args == null || args.length == 0) return null;
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) out[i] = args[i] == null ? null : String.valueOf(args[i]);
        return out;
    }

    // ------------------------------------------------------------------ deleting

    public void delete(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        Object id = ColumnValues.toDb(get(t.id, entity));
        execSQL("DELETE FROM \"" + t.name + "\" WHERE \"" + t.id.name + "\" = ?", id);
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        TableInfo t = table(type);
        if (where == null || where.sql().length() == 0) {
            execSQL("DELETE FROM \"" + t.name + "\"");
        } else {
            execSQL("DELETE FROM \"" + t.name + "\" WHERE " + where.sql(), where.args().toArray());
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null) return;
        for (Object e : entities) delete(e);
    }

    public void deleteAll(Class<?> type) throws DbException {
        delete(type, null);
    }

    // ------------------------------------------------------------------ finding

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo t = table(selector.getEntityType());
        SqlInfo info = selector.toSqlInfo(t.name, "*");
        List<T> list = new ArrayList<>();
        Cursor c = rawQuery(info);
        try {
            while (c.moveToNext()) list.add((T) read(t, selector.getEntityType(), c));
        } finally {
            c.close();
        }
        return list;
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return findAll(Selector.from(type));
    }

    /** The first row that matches, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findFirst(Class<T> type) throws DbException {
        return findFirst(Selector.from(type));
    }

    public <T> T findById(Class<T> type, Object id) throws DbException {
        TableInfo t = table(type);
        return findFirst(Selector.from(type).where(t.id.name, "=", id));
    }

    public long count(Selector selector) throws DbException {
        TableInfo t = table(selector.getEntityType());
        Cursor c = rawQuery(selector.toSqlInfo(t.name, "COUNT(*)"));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public long count(Class<?> type) throws DbException {
        return count(Selector.from(type));
    }

    /** The rows of a free query, each as column name to value. */
    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        List<DbModel> list = new ArrayList<>();
        Cursor c = rawQuery(sqlInfo);
        try {
            while (c.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < c.getColumnCount(); i++) model.add(c.getColumnName(i), c.getString(i));
                list.add(model);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
    }

    public void execNonQuery(String sql) throws DbException {
        execSQL(sql);
    }

    private Cursor rawQuery(SqlInfo info) throws DbException {
        if (debug) Log.d("DbUtils", info.getSql());
        try {
            return getDatabase().rawQuery(info.getSql(), info.getBindArgsAsStrArray());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void close() {
        helper.close();
    }
}
