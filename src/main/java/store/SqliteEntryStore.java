/*
 * Keeps cache entries in a single SQLite table through SQLiteOpenHelper, so the database is opened
 * lazily on first read or write. load queries one row by key and turns it into a CacheEntry, and
 * save calls load first to choose between update and insert. Column names and SQL are held as
 * decoded strings. release closes the helper's databases.
 */
package store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import cache.Preconditions;
import cache.CacheEntry;

class SqliteEntryStore extends SQLiteOpenHelper implements Store{

    /**
     * Projection used by load, and readEntry reads three of these four columns by name.
     */
    private static final String[] columns = {
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()
    };

    SqliteEntryStore(Context context) {
        // Schema version is 1 and the cursor factory is null, so the default cursor is used.
        super(context,
                StringDecoder._se_v1("").intern(),
                null,
                1);

        // This check runs after the super call because a Java constructor must call super first.
        Preconditions.checkNotNull(context);
    }

    private ContentValues toValues(CacheEntry entry) {
        // Only the key, size and value of the entry are written. Any other column is left to the
        // table definition.
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), entry.key);
        values.put(StringDecoder._se_v1("").intern(), entry.size);
        values.put(StringDecoder._se_v1("").intern(), entry.value);
        return values;
    }

    private CacheEntry readEntry(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if a named column is not in the
        // cursor, so the projection must include all three.
        return new CacheEntry(cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder._se_v1("").intern())),
               cursor.getLong (cursor.getColumnIndexOrThrow(StringDecoder._se_v1("").intern())),
               cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder._se_v1("").intern())));
    }

    @Override
    public CacheEntry load(String url) {
        Preconditions.checkNotNull(url);
        SQLiteDatabase db = getReadableDatabase();
        CacheEntry entry = null;

        // The url is bound as a selection argument rather than joined into the SQL text.
        Cursor cursor = db.query(
                StringDecoder._se_v1("").intern(),
                columns,
                StringDecoder._se_v1("").intern(),
                new String[]{url},
                null,
                null,
                null
        );

        if (cursor != null) {
            try {
                // Only the first matching row is read, so if a key matched several rows the others
                // would be ignored.
                if (cursor.moveToFirst()) {
                    entry = readEntry(cursor);
                }
            } finally {
                // The cursor is closed in finally so it is released even if readEntry throws.
                cursor.close();
            }
        }

        return entry;
    }

    @Override
    public void save(String key, CacheEntry entry) {
        Preconditions.checkAllNotNull(key, entry);
        // Existence is checked with a separate read before the write, so an update is issued only
        // when a row for this key is found.
        boolean exists = load(key) != null;
        ContentValues values = toValues(entry);

        if (exists) {
            getWritableDatabase().update(
                    StringDecoder._se_v1("").intern(),
                    values,
                    StringDecoder._se_v1("").intern(),
                    new String[]{key});
        } else {
            getWritableDatabase().insert(StringDecoder._se_v1("").intern(), null, values);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Preconditions.checkNotNull(db);
        db.execSQL(StringDecoder._se_v1("").intern());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change throws, so this only runs if the version passed to super is raised
        // above 1.
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    @Override
    public void release() {
        // Closes any open database objects of the helper. A later load or save opens the database
        // again.
        close();
    }
}
