/*
 * Keeps one open SQLite database per owner key as a process-wide singleton and offers thin query,
 * insert, delete and update wrappers over it. getInstance rebuilds the singleton whenever the
 * requested owner key differs from the stored one, closing the old connection first. The
 * constructor stores the owner key and the derived database name in static fields before opening.
 * It must, because the nested helper reads that name while it is being built. Once open, the
 * database is handed to ChatPanelBaseBinding through attachDatabase.
 */
package app.friends.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import app.image.ErrorLogger;

/**
 * 管理SqlDB
 */
public class DatabaseManager {

    /**
     * Owner key of the current instance; close() empties it, so the next getInstance call always
     * builds a new instance.
     */
    private static String ownerKey;
    private static volatile DatabaseManager instance = null;
    private static String dbName;

    /**
     * The statics must be set before the helper is built, because DatabaseHelper's super call
     * reads getDbName(); the file name therefore begins with this owner key, e.g. key 42 gives a
     * name starting with 42.
     */
    private DatabaseManager(Context context, String ownerKey) {
        DatabaseManager.ownerKey = ownerKey;
        DatabaseManager.dbName = ownerKey+StringDecoder._se_v1("").intern();//设置数据库的名字
        try {
            helper = new DatabaseHelper(context);
            database = helper.getWritableDatabase();
            attachDatabase();
        } catch (Exception ignored) {
            ErrorLogger.error(StringDecoder._se_v1("").intern());
        }
    }

    private SQLiteDatabase database;

    private DatabaseHelper helper;

    /**
     * 关闭dbManager
     */
    public void close() {
        try {
            // Clearing the static owner key makes getInstance rebuild, even when it is called
            // again with the same key.
            ownerKey = "";
            if (database != null) {
                database.close();
                database = null;
            }
            if (helper != null) {
                helper.close();
                helper = null;
            }
        } catch (Exception ignored) {
            ErrorLogger.error(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Example: with stored key a and requested b, the a database is closed and one for b is
     * opened, while a repeated request for a returns the cached instance.
     */
    public static DatabaseManager getInstance(Context context, String ownerKey) {
        // 当前用户id为空、与提供的用户id不同或尚无实例时，关闭现有的单例实例并重建
        if (TextUtils.isEmpty(DatabaseManager.ownerKey) || !DatabaseManager.ownerKey.equals(ownerKey) || DatabaseManager.instance == null) {
            synchronized (DatabaseManager.class) { // 同步块以保证线程安全
                if (DatabaseManager.instance != null) { // 检查实例是否存在
                    DatabaseManager.instance.close(); // 关闭现有实例
                    DatabaseManager.instance = null; // 清理实例引用
                }
                DatabaseManager.instance = new DatabaseManager(context, ownerKey); // 创建新实例
            }
        }
        return DatabaseManager.instance;
    }

    // 返回数据库文件名
    static String getDbName() {
        return dbName;
    }

    /**
     * Does nothing when opening failed; synchronized so that concurrent calls hand the database
     * over one at a time.
     */
    synchronized public void attachDatabase() {
        if (database != null) {
            ChatPanelBaseBinding.getInstance().setup(database);
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * These wrappers use the database field directly, so they need a successful constructor; the
     * caller must close any returned cursor.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    public Cursor rawQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase reports an insert failure.
     */
    public long insert(String table, ContentValues values) {
        long ret;
        ret = database.insert(table, null, values);
        return ret;
    }

    public boolean delete(String table, String whereClause, String[] whereArgs) {
        int num;
        num = database.delete(table, whereClause, whereArgs);
        return num > 0;
    }

    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int num = 0;
        try {
            num = database.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            ErrorLogger.error(StringDecoder._se_v1("").intern());
        }
        return num > 0;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Schema version 1 with empty create and upgrade hooks, so this helper creates and
         * migrates no tables itself.
         */
        private static final int VERSION = 1;

        DatabaseHelper(Context context) {
            super(context, DatabaseManager.getDbName(), null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
    

}
