/*
 * Room database implementation for a single WorkBean table at schema version 4. createOpenHelper
 * wires a RoomOpenHelper whose delegate creates, drops, opens and validates that table. On open,
 * Room first creates or migrates the table, then checks it with onValidateSchema, and finally
 * onOpen stores the connection and starts invalidation tracking. The invalidation tracker watches
 * WorkBean so observers of queries on it hear of changes. clearAllTables empties the table inside
 * a Room transaction, and workDao lazily builds one shared WorkDao_Impl per database instance.
 */
package com.jz.jxzteacher.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * WorkBean is the only entity, so every hook and helper below touches only that table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Set on the first workDao call. volatile lets the unsynchronized first check see a fully built
  // object from another thread.
  private volatile WorkDao _workDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares the version 4 here with the version stored in the file and runs migrations
    // when they differ. The two hashes passed after the delegate let Room detect a schema change
    // made without a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column, including the integers, is NOT NULL, so writing a WorkBean with a null
        // String field fails with a constraint error. id is the text primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkBean` (`id` TEXT NOT NULL, `avatarurl` TEXT NOT NULL, `baby_gender` TEXT NOT NULL, `chapter_name` TEXT NOT NULL, `comment_status` TEXT NOT NULL, `course_name` TEXT NOT NULL, `create_time` TEXT NOT NULL, `image` TEXT NOT NULL, `nickname` TEXT NOT NULL, `service_status` TEXT NOT NULL, `term_id` TEXT NOT NULL, `flower_num` TEXT NOT NULL, `domain` TEXT NOT NULL, `key` TEXT NOT NULL, `token` TEXT NOT NULL, `coverPath` TEXT NOT NULL, `coverUrl` TEXT NOT NULL, `localVideoPath` TEXT NOT NULL, `recordVideoPath` TEXT NOT NULL, `cutVideoPath` TEXT NOT NULL, `uploadVideoPath` TEXT NOT NULL, `videoType` INTEGER NOT NULL, `videoUrl` TEXT NOT NULL, `create_time_stamp` INTEGER NOT NULL, `currentProgress` INTEGER NOT NULL, `totalProgress` INTEGER NOT NULL, `upload_status` INTEGER NOT NULL, `upload_key` TEXT NOT NULL, `upload_continue` INTEGER NOT NULL, `submit_up_wall` INTEGER NOT NULL, `errorType` INTEGER NOT NULL, `uploadTotalSize` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Room keeps the schema identity hash in this table, and the next line upserts it into a
        // single row with a fixed id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4e467f84e9ad771cf78e8d2a99aa1da0')");
      }

      // Runs on destructive migration. It drops WorkBean, then notifies each registered callback
      // before the table is recreated.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `WorkBean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only when the database file is first created, after createAllTables, and forwards the
      // event to registered callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The connection must be stored before internalInitInvalidationTracker uses it. User
      // callbacks run last so they see a fully prepared database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes any full-text-search sync triggers before migration steps run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected shape of WorkBean and compares it with the live table read from the
      // open database. On a mismatch, Room reports the Expected and Found text as an error instead
      // of running queries against the wrong schema.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 32 matches the 32 columns below. Each entry gives the name, type affinity,
        // not-null flag, primary-key position, default value and origin.
        final HashMap<String, TableInfo.Column> _columnsWorkBean = new HashMap<String, TableInfo.Column>(32);
        // Primary-key position 1 marks id as the sole key; every other column uses 0.
        _columnsWorkBean.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("avatarurl", new TableInfo.Column("avatarurl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("baby_gender", new TableInfo.Column("baby_gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("comment_status", new TableInfo.Column("comment_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("course_name", new TableInfo.Column("course_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("create_time", new TableInfo.Column("create_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("service_status", new TableInfo.Column("service_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("term_id", new TableInfo.Column("term_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("flower_num", new TableInfo.Column("flower_num", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("domain", new TableInfo.Column("domain", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("coverPath", new TableInfo.Column("coverPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("localVideoPath", new TableInfo.Column("localVideoPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("recordVideoPath", new TableInfo.Column("recordVideoPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("cutVideoPath", new TableInfo.Column("cutVideoPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("uploadVideoPath", new TableInfo.Column("uploadVideoPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("videoType", new TableInfo.Column("videoType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("create_time_stamp", new TableInfo.Column("create_time_stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("currentProgress", new TableInfo.Column("currentProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("totalProgress", new TableInfo.Column("totalProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("upload_status", new TableInfo.Column("upload_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("upload_key", new TableInfo.Column("upload_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("upload_continue", new TableInfo.Column("upload_continue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("submit_up_wall", new TableInfo.Column("submit_up_wall", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("errorType", new TableInfo.Column("errorType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkBean.put("uploadTotalSize", new TableInfo.Column("uploadTotalSize", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because the expected table has no foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkBean = new TableInfo("WorkBean", _columnsWorkBean, _foreignKeysWorkBean, _indicesWorkBean);
        final TableInfo _existingWorkBean = TableInfo.read(_db, "WorkBean");
        // For example, a WorkBean table without uploadTotalSize yields a Found description missing
        // that column, and validation returns false.
        if (! _infoWorkBean.equals(_existingWorkBean)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkBean(com.jz.jxzteacher.model.WorkBean).\n"
                  + " Expected:\n" + _infoWorkBean + "\n"
                  + " Found:\n" + _existingWorkBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4e467f84e9ad771cf78e8d2a99aa1da0", "779ab970bcc3adc3b89bbc69b280a07c");
    // The file name comes from the configuration, and the callback above handles create, open and
    // migrate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory only builds the helper; the file is opened later, on the first readable or
    // writable database request.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Only WorkBean is tracked, and the empty maps mean there are no shadow tables or views to
  // redirect.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WorkBean");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM below can
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses Room's own transaction methods so the invalidation tracker notices the delete and
      // notifies observers when the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WorkBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint writes WAL pages back into the main file before VACUUM. The cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open, as when the caller wraps this in runInTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the cached DAO when it exists; otherwise it builds one under the lock.
  @Override
  public WorkDao workDao() {
    if (_workDao != null) {
      return _workDao;
    } else {
      // Locks on this database so threads racing past the first check still create exactly one
      // WorkDao_Impl.
      synchronized(this) {
        if(_workDao == null) {
          _workDao = new WorkDao_Impl(this);
        }
        return _workDao;
      }
    }
  }
}
