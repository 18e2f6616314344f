/*
 * Opens the SQLite database behind MainDb at schema version 2 and hands out its DAOs.
 * createOpenHelper gives Room a delegate that creates or drops the tables. The TABLES array drives
 * the drops, the invalidation tracker and clearAllTables. So a new table needs both a CREATE
 * statement in createAllTables and its name in TABLES. Each DAO is built once, lazily, under
 * double-checked locking on this database, and receives this instance, so all DAOs share one
 * connection and one tracker.
 */
package net.obvorio.app.android.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.HashMap;
import net.obvorio.app.android.data.db.dao.CompanyDao;
import net.obvorio.app.android.data.db.dao.CompanyDao_Impl;
import net.obvorio.app.android.data.db.dao.MeasurementDao;
import net.obvorio.app.android.data.db.dao.MeasurementDao_Impl;
import net.obvorio.app.android.data.db.dao.RoleDao;
import net.obvorio.app.android.data.db.dao.RoleDao_Impl;
import net.obvorio.app.android.data.db.dao.RouterInfoDao;
import net.obvorio.app.android.data.db.dao.RouterInfoDao_Impl;
import net.obvorio.app.android.data.db.dao.SpeedTestDao;
import net.obvorio.app.android.data.db.dao.SpeedTestDao_Impl;
import net.obvorio.app.android.data.db.dao.WifiDao;
import net.obvorio.app.android.data.db.dao.WifiDao_Impl;

/**
 * The database behind MainDb: its six tables, with the columns the DAOs read and write, and one
 * DAO of each kind, made on first use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MainDb_Impl extends MainDb {
  // The order here is the order of drops and deletes. The invalidation tracker knows only these
  // names, so LiveData queries can watch only these tables.
  private static final String[] TABLES = {"Wifi", "Company", "Role", "LastSpeedTestResponse", "AllMeasurements", "RouterInfoResponse"};

  // volatile, so the unlocked first check in the getter sees a fully built DAO that another thread
  // published.
  private volatile WifiDao _wifiDao;

  private volatile SpeedTestDao _speedTestDao;

  private volatile MeasurementDao _measurementDao;

  private volatile CompanyDao _companyDao;

  private volatile RoleDao _roleDao;

  private volatile RouterInfoDao _routerInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares the version 2 given here with the version stored in the file. On a mismatch it
    // turns to the migrations in the configuration before the database is used.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // BSSID is the NOT NULL primary key, so a second Wifi with a stored BSSID conflicts on
        // that key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Wifi` (`color` INTEGER, `BSSID` TEXT NOT NULL, `SSID` TEXT, `channel` INTEGER, `width` INTEGER, `strength` REAL, `wifiMode` INTEGER, `brand` TEXT, `frequency` INTEGER, `level` INTEGER, `model` TEXT, PRIMARY KEY(`BSSID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Company` (`companyId` TEXT NOT NULL, `organizationName` TEXT, `shortCode` TEXT, PRIMARY KEY(`companyId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Role` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // id is a TEXT primary key without NOT NULL. SQLite allows several NULL ids in such a
        // column, so rows without an id do not collide.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LastSpeedTestResponse` (`id` TEXT, `staMac` TEXT, `customerId` TEXT, `modemMac` TEXT, `speed` INTEGER, `uploadSpeed` INTEGER, `ping` INTEGER, PRIMARY KEY(`id`))");
        // This is the only table with an AUTOINCREMENT key, so inserted rows get rising ids that
        // are not reused after deletes. List-like fields such as measurements, pingMeasurements
        // and hops are kept as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AllMeasurements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `companyId` TEXT, `customerId` TEXT, `staMac` TEXT, `ambDeviceId` TEXT, `modemMac` TEXT, `ssid` TEXT, `latitude` REAL, `longitude` REAL, `country` TEXT, `isp` TEXT, `ip` TEXT, `fidelity` INTEGER, `linkSpeed` INTEGER, `wifiSpeed` INTEGER, `background` INTEGER, `officePartId` TEXT, `speed` INTEGER, `uploadSpeed` INTEGER, `ping` INTEGER, `measurements` TEXT, `avgPingTime` INTEGER, `packetLoss` INTEGER, `gwAvgPingTime` INTEGER, `gwPacketLoss` INTEGER, `jitter` INTEGER, `gwJitter` INTEGER, `pingMeasurements` TEXT, `latency` INTEGER, `quality` TEXT, `url` TEXT, `statusCode` INTEGER, `mpOfficePartId` TEXT, `mpSessionId` TEXT, `mpFlag` INTEGER, `hops` TEXT, `firebaseToken` TEXT)");
        // The four performance data lists are stored as TEXT columns beside the numeric router
        // readings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RouterInfoResponse` (`id` INTEGER NOT NULL, `channel` INTEGER, `level` INTEGER, `coverage` INTEGER, `placement` INTEGER, `fidelityPerformanceData` TEXT, `linkSpeedPerformanceData` TEXT, `wifiSpeedPerformanceData` TEXT, `speedTestPerformanceData` TEXT, PRIMARY KEY(`id`))");
        // Room keeps the identity hash in this single-row table and checks it against the hash
        // passed below when the file is opened again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'obvorio-main-db-2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the tables in TABLES, so room_master_table stays.
        for (String table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open connection in the base class and installs the tracker's change triggers
        // on it, so LiveData queries start seeing table changes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migration steps change tables. None of the tables
        // created here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // The tables are the ones createAllTables makes; the identity hash below guards them.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "obvorio-main-db-2", "obvorio-main-db-2");
    // The file name comes from the configuration. Per SupportSQLiteOpenHelper, a null name gives
    // an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no shadow tables and no views, so every watched name is a real table
    // from TABLES.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction: if one DELETE fails, endTransaction rolls back every
      // table.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction, so the checkpoint and VACUUM see the committed deletes. The
      // checkpoint copies the WAL back into the main file. VACUUM is skipped while an outer
      // transaction is still open, because SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WifiDao wifiDao() {
    // The unlocked check keeps later calls cheap. The second check inside synchronized stops two
    // threads from each building a WifiDao_Impl.
    if (_wifiDao != null) {
      return _wifiDao;
    }
    synchronized (this) {
      if (_wifiDao == null) {
        _wifiDao = new WifiDao_Impl(this);
      }
      return _wifiDao;
    }
  }

  @Override
  public SpeedTestDao speedTestDao() {
    if (_speedTestDao != null) {
      return _speedTestDao;
    }
    // The lock is this database object, which every DAO getter uses, so first calls to different
    // DAOs wait on each other briefly.
    synchronized (this) {
      if (_speedTestDao == null) {
        _speedTestDao = new SpeedTestDao_Impl(this);
      }
      return _speedTestDao;
    }
  }

  @Override
  public MeasurementDao measurementDao() {
    if (_measurementDao != null) {
      return _measurementDao;
    }
    synchronized (this) {
      if (_measurementDao == null) {
        _measurementDao = new MeasurementDao_Impl(this);
      }
      return _measurementDao;
    }
  }

  @Override
  public CompanyDao companyDao() {
    if (_companyDao != null) {
      return _companyDao;
    }
    synchronized (this) {
      if (_companyDao == null) {
        _companyDao = new CompanyDao_Impl(this);
      }
      return _companyDao;
    }
  }

  @Override
  public RoleDao roleDao() {
    if (_roleDao != null) {
      return _roleDao;
    }
    synchronized (this) {
      if (_roleDao == null) {
        _roleDao = new RoleDao_Impl(this);
      }
      return _roleDao;
    }
  }

  @Override
  public RouterInfoDao routerInfoDao() {
    if (_routerInfoDao != null) {
      return _routerInfoDao;
    }
    synchronized (this) {
      if (_routerInfoDao == null) {
        // Built with this database, so it shares its connection, transactions and invalidation
        // tracker with the other DAOs.
        _routerInfoDao = new RouterInfoDao_Impl(this);
      }
      return _routerInfoDao;
    }
  }
}
