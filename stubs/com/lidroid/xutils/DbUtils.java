/*
 * Replacement for xUtils 2's DbUtils (not the library), over Android's SQLiteDatabase: an entity
 * is kept as a row of the table named after its class, one TEXT column for each of its own
 * fields of a plain type (strings, numbers, booleans).
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DbUtils {
    private final SQLiteDatabase database;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(final DaoConfig config) {
        database = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.dbUpgradeListener != null) {
                    config.dbUpgradeListener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    public static DbUtils create(DaoConfig daoConfig) {
        return new DbUtils(daoConfig);
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Writes the entity as a new row; it has no id that an existing row could be found by. */
    public void saveOrUpdate(Object entity) throws DbException {
        // Unlike xUtils, this stub creates no id primary key column; every column is TEXT, and
        // values are stored through toString rather than typed columns.
        String table = entity.getClass().getName().replace('.', '_');
        StringBuilder columns = new StringBuilder();
        ContentValues values = new ContentValues();
        try {
            for (Field field : entity.getClass().getDeclaredFields()) {
                Class<?> type = field.getType();
                // Fields of any other type are skipped silently, so they are never stored.
                if (Modifier.isStatic(field.getModifiers())
                        || !(type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class)) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(entity);
                values.put(field.getName(), value == null ? null : value.toString());
                columns.append(columns.length() > 0 ? ", " : "").append('"').append(field.getName()).append("\" TEXT");
            }
            String create = "CREATE TABLE IF NOT EXISTS \"" + table + "\" (" + columns + ")";
            if (debug) {
                Log.d("DbUtils", create);
            }
            if (allowTransaction) {
                database.beginTransaction();
            }
            try {
                database.execSQL(create);
                database.insertOrThrow('"' + table + '"', null, values);
                if (allowTransaction) {
                    database.setTransactionSuccessful();
                }
            } finally {
                if (allowTransaction) {
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }
}
