/*
 * Implements TicketDatabase's schema for Room. createOpenHelper gives the SQLite open helper a
 * callback that creates or drops the single ticketMaster table and, on open, checks that the table
 * on disk has the expected columns. createInvalidationTracker watches that same table.
 * ticketMasterDao builds one TicketMasterDao_Impl bound to this database on first use, and
 * clearAllTables empties the table inside a transaction before checkpointing and vacuuming the
 * file.
 */
package in.elsavia.vanviharapp.classes;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * What Room's processor makes of TicketDatabase: the schema of ticketMaster and the DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketDatabase_Impl extends TicketDatabase {
  // Volatile so that the unsynchronized first read in ticketMasterDao sees a DAO fully built by
  // another thread.
  private volatile TicketMasterDao _ticketMasterDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 here must equal the version on TicketDatabase's @Database; the same string is
    // given as both identity hash and legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `ticketMaster` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tktNo` TEXT)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `ticketMaster`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Keeps the opened connection and starts invalidation tracking on it before any query or
        // observer uses the database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are name, type, not-null, position in the primary key (1 for id, 0 for
        // a column outside it) and default value.
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("tktNo", new TableInfo.Column("tktNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _expected = new TableInfo("ticketMaster", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(db, "ticketMaster");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // carries both table descriptions.
        if (!_expected.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "ticketMaster(in.elsavia.vanviharapp.classes.TicketMaster).\n"
                  + " Expected:\n" + _expected + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ticketMaster-v1", "ticketMaster-v1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ticketMaster");
  }

  @Override
  public void clearAllTables() {
    // Room's check throws on the main thread unless main-thread queries were allowed, which
    // TicketDatabase.get turns on.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ticketMaster`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM come after endTransaction, because VACUUM cannot run inside a
      // transaction; the inTransaction test skips it while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TicketMasterDao.class, TicketMasterDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public TicketMasterDao ticketMasterDao() {
    if (_ticketMasterDao != null) {
      return _ticketMasterDao;
    } else {
      // Double-checked: only the first callers take the lock, and the null test is repeated inside
      // so two threads cannot each build a DAO.
      synchronized(this) {
        if(_ticketMasterDao == null) {
          _ticketMasterDao = new TicketMasterDao_Impl(this);
        }
        return _ticketMasterDao;
      }
    }
  }
}
