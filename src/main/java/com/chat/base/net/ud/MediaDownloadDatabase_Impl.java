/*
 * Sets up Room's SQLite database for a single table of 15 columns at schema version 1.
 * createOpenHelper wires a RoomOpenHelper delegate, which creates, drops, validates and opens that
 * schema, into the SQLiteOpenHelper factory from the builder's configuration.
 * createInvalidationTracker gives Room the table names whose writes notify observers.
 * getMediaDownloadDao lazily builds one MediaDownloadDao_Impl bound to this database and reuses
 * it. No auto-migrations are declared, so moving to a later schema version needs migrations added
 * to the builder or a destructive fallback.
 */
package com.chat.base.net.ud;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaDownloadDatabase_Impl extends MediaDownloadDatabase {
  // Volatile so the unlocked null check in getMediaDownloadDao sees a DAO that was fully built
  // inside the synchronized block.
  private volatile MediaDownloadDao _mediaDownloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares the delegate version, 1, with the file's stored user version to decide between
    // create, migrate or open. The two trailing arguments are the identity hashes it checks
    // against the stored schema identity.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These three statements run in order only when the file is first created, and they run
        // before onCreate notifies the callbacks.
        _db.execSQL(StringDecoder._se_v1("").intern());
        _db.execSQL(StringDecoder._se_v1("").intern());
        _db.execSQL(StringDecoder._se_v1("").intern());
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs during a destructive migration. Room recreates the tables afterwards, and the
        // callbacks below learn that the stored rows were lost.
        _db.execSQL(StringDecoder._se_v1("").intern());
        // mCallbacks is null when the builder registered no callbacks, so each notification loop
        // checks it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker initialised before the callbacks run,
        // so callback code that queries through this database finds it ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's FTS sync triggers before any migration runs, so they cannot fire against
        // tables that are only partly migrated.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected schema. In each Column the boolean is notNull and the int is the
        // primary-key position. Only the first column has position 1, so the key is that single
        // column. Eight columns are marked not-null and seven nullable.
        final HashMap<String, TableInfo.Column> _columnsMediaDownload = new HashMap<String, TableInfo.Column>(15);
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaDownload.put(StringDecoder._se_v1("").intern(), new TableInfo.Column(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets mean the comparison expects the table to have no foreign keys and no
        // indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaDownload = new HashSet<TableInfo.Index>(0);
        final String _tableMediaDownload = StringDecoder._se_v1("").intern();
        final TableInfo _infoMediaDownload = new TableInfo(_tableMediaDownload, _columnsMediaDownload, _foreignKeysMediaDownload, _indicesMediaDownload);
        final TableInfo _existingMediaDownload = TableInfo.read(_db, _tableMediaDownload);
        if (!_infoMediaDownload.equals(_existingMediaDownload)) {
          // The failure message joins the expected and the found descriptions. Room then refuses
          // to open the database and reports this text.
          return new RoomOpenHelper.ValidationResult(false, StringDecoder._se_v1("").intern() + _infoMediaDownload + StringDecoder._se_v1("").intern() + _existingMediaDownload);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    // Passes on the context and file name from Room's configuration. A null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper does not open the file yet; the delegate above runs when a database handle is
    // first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views to map, so both maps are empty. The last argument is
    // the table list whose changes invalidate observed queries.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder._se_v1("").intern());
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keyed by DAO class so Room can check that every converter this DAO requires was supplied
    // through the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MediaDownloadDao.class, MediaDownloadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because the schema declares no auto-migration specs; getAutoMigrations likewise
    // returns an empty list.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public MediaDownloadDao getMediaDownloadDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // null check inside the lock keeps two racing threads from creating two instances.
    if (_mediaDownloadDao != null) {
      return _mediaDownloadDao;
    } else {
      synchronized(this) {
        if(_mediaDownloadDao == null) {
          _mediaDownloadDao = new MediaDownloadDao_Impl(this);
        }
        return _mediaDownloadDao;
      }
    }
  }
}
