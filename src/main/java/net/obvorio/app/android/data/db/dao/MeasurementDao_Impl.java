/*
 * Stores AllMeasurements objects as rows of the AllMeasurements SQLite table through Room and
 * reads them back. The constructor builds four statement adapters on one shared database handle:
 * two inserts that differ only in how they handle key conflicts (replace versus abort), a delete
 * keyed on id, and a full-row update keyed on id. Each public write method wraps one adapter call
 * in its own transaction, so an exception skips setTransactionSuccessful and endTransaction rolls
 * the write back. getAll runs an unfiltered SELECT, looks up each column index once, and rebuilds
 * one AllMeasurements per row. In every adapter the bind order must match the column list in its
 * SQL, and in getAll the argument order must match the AllMeasurements constructor.
 */
package net.obvorio.app.android.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import net.obvorio.app.android.common.data.model.Hop;
import net.obvorio.app.android.common.data.model.PingAllMeasurements;
import net.obvorio.app.android.data.db.converter.MeasurementsConverters;
import net.obvorio.app.android.vo.AllMeasurements;
import net.obvorio.app.android.vo.AllMeasurementsMeasurement;

/**
 * Concrete MeasurementDao whose only state is the database handle and four adapters. All of them
 * are created once in the constructor and reused by every call.
 */
@SuppressWarnings("unchecked")
public final class MeasurementDao_Impl extends MeasurementDao {
  /**
   * Shared handle that the adapters compile their statements against and that each write method
   * uses to open and close its transaction.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter using OR REPLACE. When the new row clashes with an existing key, SQLite deletes
   * the old row and writes the new one instead of failing.
   */
  private final EntityInsertionAdapter<AllMeasurements> __insertionAdapterOfAllMeasurements;

  /**
   * Runs the same 37-column insert with OR ABORT, so a key clash throws instead of overwriting. In
   * this class only insertAll uses it.
   */
  private final EntityInsertionAdapter<AllMeasurements> __insertionAdapterToAlways;

  /**
   * Delete adapter that matches rows on id alone. Every other field of the passed entity is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<AllMeasurements> __deletionAdapterOfAllMeasurements;

  /**
   * Update adapter that rewrites all 37 columns of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<AllMeasurements> __updateAdapterOfAllMeasurements;

  /**
   * Builds every adapter against the same RoomDatabase, so their statements run inside the
   * transactions that the methods below open on __db.
   */
  public MeasurementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAllMeasurements = new EntityInsertionAdapter<AllMeasurements>(__db) {
      @Override
      public String createQuery() {
        // Lists 37 columns and 37 placeholders in the same order. nullif(?, 0) turns a bound id of
        // 0 into NULL; for example, an entity with id 0 is inserted with a NULL id. When id is an
        // INTEGER PRIMARY KEY, SQLite then assigns the next rowid itself, while a nonzero id such
        // as 7 is stored as 7.
        return "INSERT OR REPLACE INTO `AllMeasurements` (`id`,`companyId`,`customerId`,`staMac`,`ambDeviceId`,`modemMac`,`ssid`,`latitude`,`longitude`,`country`,`isp`,`ip`,`fidelity`,`linkSpeed`,`wifiSpeed`,`background`,`officePartId`,`speed`,`uploadSpeed`,`ping`,`measurements`,`avgPingTime`,`packetLoss`,`gwAvgPingTime`,`gwPacketLoss`,`jitter`,`gwJitter`,`pingMeasurements`,`latency`,`quality`,`url`,`statusCode`,`mpOfficePartId`,`mpSessionId`,`mpFlag`,`hops`,`firebaseToken`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AllMeasurements entity) {
        // id is a primitive long and is always bound, with no null branch. A value of 0 is the
        // case that nullif in the SQL turns into NULL.
        stmt.bindLong(1, entity.getId());
        // Each nullable getter is checked first because the Android binding rejects a null passed
        // to bindString. A null field is stored as SQL NULL instead.
        if (entity.getCompanyId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getCompanyId());
        }
        if (entity.getCustomerId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getCustomerId());
        }
        if (entity.getStaMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getStaMac());
        }
        if (entity.getAmbDeviceId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getAmbDeviceId());
        }
        if (entity.getModemMac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getModemMac());
        }
        if (entity.getSsid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getSsid());
        }
        // Latitude and longitude are Double wrappers. The null check avoids a NullPointerException
        // when the value is unboxed for bindDouble.
        if (entity.getLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, entity.getLongitude());
        }
        if (entity.getCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getCountry());
        }
        if (entity.getIsp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.getIsp());
        }
        if (entity.getIp() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.getIp());
        }
        // These Integer fields are widened to long by bindLong. getAll reads them back with
        // getInt, so values beyond the int range would not round-trip.
        if (entity.getFidelity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, entity.getFidelity());
        }
        if (entity.getLinkSpeed() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, entity.getLinkSpeed());
        }
        if (entity.getWifiSpeed() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, entity.getWifiSpeed());
        }
        // A Boolean is stored as an integer: true becomes 1, false becomes 0, and null stays NULL.
        // For example, background = false binds 0 to slot 16.
        final Integer _tmp;
        if (entity.getBackground() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getBackground() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp);
        }
        if (entity.getOfficePartId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.getOfficePartId());
        }
        // speed, uploadSpeed and ping are bound as long here and read back as Long in getAll. No
        // narrowing happens on either side.
        if (entity.getSpeed() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, entity.getSpeed());
        }
        if (entity.getUploadSpeed() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, entity.getUploadSpeed());
        }
        if (entity.getPing() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, entity.getPing());
        }
        // The measurement list is turned into a single text value by MeasurementsConverters. If
        // the converter returns null, the column is written as NULL.
        final String _tmp_1 = MeasurementsConverters.fromAllMeasurementsMeasurementArrayList(entity.getMeasurements());
        if (_tmp_1 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_1);
        }
        if (entity.getAvgPingTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, entity.getAvgPingTime());
        }
        if (entity.getPacketLoss() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, entity.getPacketLoss());
        }
        if (entity.getGwAvgPingTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, entity.getGwAvgPingTime());
        }
        if (entity.getGwPacketLoss() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, entity.getGwPacketLoss());
        }
        if (entity.getJitter() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, entity.getJitter());
        }
        if (entity.getGwJitter() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, entity.getGwJitter());
        }
        // The ping measurement list goes through its own converter pair. That pair must stay the
        // inverse of toPingAllMeasurementsArrayList used in getAll.
        final String _tmp_2 = MeasurementsConverters.fromPingAllMeasurementsArrayList(entity.getPingMeasurements());
        if (_tmp_2 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_2);
        }
        if (entity.getLatency() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, entity.getLatency());
        }
        if (entity.getQuality() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, entity.getQuality());
        }
        if (entity.getUrl() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, entity.getUrl());
        }
        if (entity.getStatusCode() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, entity.getStatusCode());
        }
        if (entity.getMpOfficePartId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, entity.getMpOfficePartId());
        }
        if (entity.getMpSessionId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, entity.getMpSessionId());
        }
        // mpFlag uses the same 1/0/NULL encoding as background, in slot 35.
        final Integer _tmp_3;
        if (entity.getMpFlag() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getMpFlag() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, _tmp_3);
        }
        // The hop list is serialized by fromAllMeasurementsHopsList. getAll decodes it with
        // toHopsAllMeasurementsList, so the two must agree on the text format.
        final String _tmp_4 = MeasurementsConverters.fromAllMeasurementsHopsList(entity.getHops());
        if (_tmp_4 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, _tmp_4);
        }
        // Slot 37 is the last column in the insert list. A 38th bind would not match any
        // placeholder in this statement.
        if (entity.getFirebaseToken() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, entity.getFirebaseToken());
        }
      }
    };
    // Binds exactly like the replace adapter; only the conflict clause in its SQL differs. A
    // column added to one binder must be added to this one, the other insert binder and the update
    // binder.
    this.__insertionAdapterToAlways = new EntityInsertionAdapter<AllMeasurements>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a clash on the key (or any unique column) fail the statement with a
        // constraint exception. The same nullif(?, 0) rule lets an id of 0 be auto-assigned.
        return "INSERT OR ABORT INTO `AllMeasurements` (`id`,`companyId`,`customerId`,`staMac`,`ambDeviceId`,`modemMac`,`ssid`,`latitude`,`longitude`,`country`,`isp`,`ip`,`fidelity`,`linkSpeed`,`wifiSpeed`,`background`,`officePartId`,`speed`,`uploadSpeed`,`ping`,`measurements`,`avgPingTime`,`packetLoss`,`gwAvgPingTime`,`gwPacketLoss`,`jitter`,`gwJitter`,`pingMeasurements`,`latency`,`quality`,`url`,`statusCode`,`mpOfficePartId`,`mpSessionId`,`mpFlag`,`hops`,`firebaseToken`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AllMeasurements entity) {
        stmt.bindLong(1, entity.getId());
        if (entity.getCompanyId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getCompanyId());
        }
        if (entity.getCustomerId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getCustomerId());
        }
        if (entity.getStaMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getStaMac());
        }
        if (entity.getAmbDeviceId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getAmbDeviceId());
        }
        if (entity.getModemMac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getModemMac());
        }
        if (entity.getSsid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getSsid());
        }
        if (entity.getLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, entity.getLongitude());
        }
        if (entity.getCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getCountry());
        }
        if (entity.getIsp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.getIsp());
        }
        if (entity.getIp() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.getIp());
        }
        if (entity.getFidelity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, entity.getFidelity());
        }
        if (entity.getLinkSpeed() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, entity.getLinkSpeed());
        }
        if (entity.getWifiSpeed() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, entity.getWifiSpeed());
        }
        final Integer _tmp;
        if (entity.getBackground() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getBackground() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp);
        }
        if (entity.getOfficePartId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.getOfficePartId());
        }
        if (entity.getSpeed() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, entity.getSpeed());
        }
        if (entity.getUploadSpeed() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, entity.getUploadSpeed());
        }
        if (entity.getPing() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, entity.getPing());
        }
        final String _tmp_1 = MeasurementsConverters.fromAllMeasurementsMeasurementArrayList(entity.getMeasurements());
        if (_tmp_1 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_1);
        }
        if (entity.getAvgPingTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, entity.getAvgPingTime());
        }
        if (entity.getPacketLoss() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, entity.getPacketLoss());
        }
        if (entity.getGwAvgPingTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, entity.getGwAvgPingTime());
        }
        if (entity.getGwPacketLoss() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, entity.getGwPacketLoss());
        }
        if (entity.getJitter() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, entity.getJitter());
        }
        if (entity.getGwJitter() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, entity.getGwJitter());
        }
        final String _tmp_2 = MeasurementsConverters.fromPingAllMeasurementsArrayList(entity.getPingMeasurements());
        if (_tmp_2 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_2);
        }
        if (entity.getLatency() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, entity.getLatency());
        }
        if (entity.getQuality() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, entity.getQuality());
        }
        if (entity.getUrl() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, entity.getUrl());
        }
        if (entity.getStatusCode() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, entity.getStatusCode());
        }
        if (entity.getMpOfficePartId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, entity.getMpOfficePartId());
        }
        if (entity.getMpSessionId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, entity.getMpSessionId());
        }
        final Integer _tmp_3;
        if (entity.getMpFlag() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getMpFlag() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, _tmp_3);
        }
        final String _tmp_4 = MeasurementsConverters.fromAllMeasurementsHopsList(entity.getHops());
        if (_tmp_4 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, _tmp_4);
        }
        if (entity.getFirebaseToken() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, entity.getFirebaseToken());
        }
      }
    };
    // Delete adapter whose handle call runs the DELETE with only the entity's id bound.
    this.__deletionAdapterOfAllMeasurements = new EntityDeletionOrUpdateAdapter<AllMeasurements>(__db) {
      @Override
      public String createQuery() {
        // When no row has the given id, the statement removes nothing and raises no error.
        return "DELETE FROM `AllMeasurements` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AllMeasurements entity) {
        // The entity's id is the only value used. A stale or partially filled entity still deletes
        // the row with that id.
        stmt.bindLong(1, entity.getId());
      }
    };
    // Update adapter with 38 placeholders: 37 for the SET list and one more for the WHERE clause.
    this.__updateAdapterOfAllMeasurements = new EntityDeletionOrUpdateAdapter<AllMeasurements>(__db) {
      @Override
      public String createQuery() {
        // SET rewrites every column, including id, and WHERE selects the row by id. OR ABORT makes
        // a constraint clash throw instead of replacing.
        return "UPDATE OR ABORT `AllMeasurements` SET `id` = ?,`companyId` = ?,`customerId` = ?,`staMac` = ?,`ambDeviceId` = ?,`modemMac` = ?,`ssid` = ?,`latitude` = ?,`longitude` = ?,`country` = ?,`isp` = ?,`ip` = ?,`fidelity` = ?,`linkSpeed` = ?,`wifiSpeed` = ?,`background` = ?,`officePartId` = ?,`speed` = ?,`uploadSpeed` = ?,`ping` = ?,`measurements` = ?,`avgPingTime` = ?,`packetLoss` = ?,`gwAvgPingTime` = ?,`gwPacketLoss` = ?,`jitter` = ?,`gwJitter` = ?,`pingMeasurements` = ?,`latency` = ?,`quality` = ?,`url` = ?,`statusCode` = ?,`mpOfficePartId` = ?,`mpSessionId` = ?,`mpFlag` = ?,`hops` = ?,`firebaseToken` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AllMeasurements entity) {
        // Slot 1 is the value written into the id column. Slots 1 to 37 follow the same order as
        // the insert binders.
        stmt.bindLong(1, entity.getId());
        if (entity.getCompanyId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getCompanyId());
        }
        if (entity.getCustomerId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getCustomerId());
        }
        if (entity.getStaMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getStaMac());
        }
        if (entity.getAmbDeviceId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getAmbDeviceId());
        }
        if (entity.getModemMac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getModemMac());
        }
        if (entity.getSsid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getSsid());
        }
        if (entity.getLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, entity.getLongitude());
        }
        if (entity.getCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getCountry());
        }
        if (entity.getIsp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.getIsp());
        }
        if (entity.getIp() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.getIp());
        }
        if (entity.getFidelity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, entity.getFidelity());
        }
        if (entity.getLinkSpeed() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, entity.getLinkSpeed());
        }
        if (entity.getWifiSpeed() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, entity.getWifiSpeed());
        }
        final Integer _tmp;
        if (entity.getBackground() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getBackground() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp);
        }
        if (entity.getOfficePartId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.getOfficePartId());
        }
        if (entity.getSpeed() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, entity.getSpeed());
        }
        if (entity.getUploadSpeed() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, entity.getUploadSpeed());
        }
        if (entity.getPing() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, entity.getPing());
        }
        final String _tmp_1 = MeasurementsConverters.fromAllMeasurementsMeasurementArrayList(entity.getMeasurements());
        if (_tmp_1 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_1);
        }
        if (entity.getAvgPingTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, entity.getAvgPingTime());
        }
        if (entity.getPacketLoss() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, entity.getPacketLoss());
        }
        if (entity.getGwAvgPingTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, entity.getGwAvgPingTime());
        }
        if (entity.getGwPacketLoss() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, entity.getGwPacketLoss());
        }
        if (entity.getJitter() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, entity.getJitter());
        }
        if (entity.getGwJitter() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, entity.getGwJitter());
        }
        final String _tmp_2 = MeasurementsConverters.fromPingAllMeasurementsArrayList(entity.getPingMeasurements());
        if (_tmp_2 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_2);
        }
        if (entity.getLatency() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, entity.getLatency());
        }
        if (entity.getQuality() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, entity.getQuality());
        }
        if (entity.getUrl() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, entity.getUrl());
        }
        if (entity.getStatusCode() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, entity.getStatusCode());
        }
        if (entity.getMpOfficePartId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, entity.getMpOfficePartId());
        }
        if (entity.getMpSessionId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, entity.getMpSessionId());
        }
        final Integer _tmp_3;
        if (entity.getMpFlag() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getMpFlag() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, _tmp_3);
        }
        final String _tmp_4 = MeasurementsConverters.fromAllMeasurementsHopsList(entity.getHops());
        if (_tmp_4 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, _tmp_4);
        }
        if (entity.getFirebaseToken() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, entity.getFirebaseToken());
        }
        // Slot 38 is the WHERE id. Because slots 1 and 38 both come from getId, the update never
        // changes a row's key. For example, id 42 binds SET id = 42 ... WHERE id = 42.
        stmt.bindLong(38, entity.getId());
      }
    };
  }

  @Override
  public void insert(AllMeasurements measurement) {
    // Room's check that this blocking call is not made while a suspending transaction is in
    // progress. It runs before the transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls back.
      __insertionAdapterOfAllMeasurements.insert(measurement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(AllMeasurements... measurements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAllMeasurements.insert(measurements);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends AllMeasurements> measurements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAllMeasurements.insert(measurements);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(AllMeasurements measurement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A clash on an existing id throws here. The exception leaves this method, and the finally
      // block rolls the transaction back.
      __insertionAdapterToAlways.insert(measurement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(AllMeasurements measurement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but this method drops it. Callers cannot tell
      // whether a row existed.
      __deletionAdapterOfAllMeasurements.handle(measurement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(AllMeasurements measurement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When no row has the entity's id, zero rows change and no exception is thrown. The
      // affected-row count is discarded.
      __updateAdapterOfAllMeasurements.handle(measurement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AllMeasurements> getAll() {
    // There is no WHERE or ORDER BY, so every row is returned and SQLite does not guarantee any
    // particular order.
    final String _sql = "SELECT * FROM AllMeasurements ";
    // Takes a query object with zero bind arguments. It must be released in the finally block so
    // Room can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on __db outside any explicit transaction opened by this method.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws when a
      // column is missing from the result, which stops the read before any rows are built.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
      final int _cursorIndexOfStaMac = CursorUtil.getColumnIndexOrThrow(_cursor, "staMac");
      final int _cursorIndexOfAmbDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "ambDeviceId");
      final int _cursorIndexOfModemMac = CursorUtil.getColumnIndexOrThrow(_cursor, "modemMac");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfFidelity = CursorUtil.getColumnIndexOrThrow(_cursor, "fidelity");
      final int _cursorIndexOfLinkSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "linkSpeed");
      final int _cursorIndexOfWifiSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiSpeed");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
      final int _cursorIndexOfOfficePartId = CursorUtil.getColumnIndexOrThrow(_cursor, "officePartId");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfUploadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSpeed");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfMeasurements = CursorUtil.getColumnIndexOrThrow(_cursor, "measurements");
      final int _cursorIndexOfAvgPingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "avgPingTime");
      final int _cursorIndexOfPacketLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "packetLoss");
      final int _cursorIndexOfGwAvgPingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "gwAvgPingTime");
      final int _cursorIndexOfGwPacketLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "gwPacketLoss");
      final int _cursorIndexOfJitter = CursorUtil.getColumnIndexOrThrow(_cursor, "jitter");
      final int _cursorIndexOfGwJitter = CursorUtil.getColumnIndexOrThrow(_cursor, "gwJitter");
      final int _cursorIndexOfPingMeasurements = CursorUtil.getColumnIndexOrThrow(_cursor, "pingMeasurements");
      final int _cursorIndexOfLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "latency");
      final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
      final int _cursorIndexOfMpOfficePartId = CursorUtil.getColumnIndexOrThrow(_cursor, "mpOfficePartId");
      final int _cursorIndexOfMpSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "mpSessionId");
      final int _cursorIndexOfMpFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mpFlag");
      final int _cursorIndexOfHops = CursorUtil.getColumnIndexOrThrow(_cursor, "hops");
      final int _cursorIndexOfFirebaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "firebaseToken");
      // Sizes the list from the cursor's row count so it does not grow while rows are added.
      final List<AllMeasurements> _result = new ArrayList<AllMeasurements>(_cursor.getCount());
      // Walks each row once. An empty table skips the loop and returns an empty list, never null.
      while(_cursor.moveToNext()) {
        final AllMeasurements _item;
        final long _tmpId;
        // id maps to a primitive long and is read without a null check.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCompanyId;
        // Text columns are read directly with getString, which yields null for a NULL cell, so no
        // isNull branch is needed.
        _tmpCompanyId = _cursor.getString(_cursorIndexOfCompanyId);
        final String _tmpCustomerId;
        _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
        final String _tmpStaMac;
        _tmpStaMac = _cursor.getString(_cursorIndexOfStaMac);
        final String _tmpAmbDeviceId;
        _tmpAmbDeviceId = _cursor.getString(_cursorIndexOfAmbDeviceId);
        final String _tmpModemMac;
        _tmpModemMac = _cursor.getString(_cursorIndexOfModemMac);
        final String _tmpSsid;
        _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
        final Double _tmpLatitude;
        // Numeric columns are checked with isNull first, so a stored NULL becomes a null Double
        // instead of a number.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        final String _tmpIsp;
        _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final Integer _tmpFidelity;
        // Integer columns follow the same isNull guard. getInt narrows the stored 64-bit value to
        // int.
        if (_cursor.isNull(_cursorIndexOfFidelity)) {
          _tmpFidelity = null;
        } else {
          _tmpFidelity = _cursor.getInt(_cursorIndexOfFidelity);
        }
        final Integer _tmpLinkSpeed;
        if (_cursor.isNull(_cursorIndexOfLinkSpeed)) {
          _tmpLinkSpeed = null;
        } else {
          _tmpLinkSpeed = _cursor.getInt(_cursorIndexOfLinkSpeed);
        }
        final Integer _tmpWifiSpeed;
        if (_cursor.isNull(_cursorIndexOfWifiSpeed)) {
          _tmpWifiSpeed = null;
        } else {
          _tmpWifiSpeed = _cursor.getInt(_cursorIndexOfWifiSpeed);
        }
        final Boolean _tmpBackground;
        final Integer _tmp;
        // Reverses the Boolean encoding: NULL gives null, 0 gives false, and any other value gives
        // true. For example, a stored 2 reads back as true.
        if (_cursor.isNull(_cursorIndexOfBackground)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfBackground);
        }
        _tmpBackground = _tmp == null ? null : _tmp != 0;
        final String _tmpOfficePartId;
        _tmpOfficePartId = _cursor.getString(_cursorIndexOfOfficePartId);
        final Long _tmpSpeed;
        // speed, uploadSpeed and ping are read with getLong into Long wrappers, matching the
        // bindLong used when writing.
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getLong(_cursorIndexOfSpeed);
        }
        final Long _tmpUploadSpeed;
        if (_cursor.isNull(_cursorIndexOfUploadSpeed)) {
          _tmpUploadSpeed = null;
        } else {
          _tmpUploadSpeed = _cursor.getLong(_cursorIndexOfUploadSpeed);
        }
        final Long _tmpPing;
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _tmpPing = null;
        } else {
          _tmpPing = _cursor.getLong(_cursorIndexOfPing);
        }
        final ArrayList<AllMeasurementsMeasurement> _tmpMeasurements;
        final String _tmp_1;
        // Passes the raw text, which may be null, to the converter. The converter decides what a
        // NULL column becomes.
        _tmp_1 = _cursor.getString(_cursorIndexOfMeasurements);
        _tmpMeasurements = MeasurementsConverters.toAllMeasurementsMeasurementArrayList(_tmp_1);
        final Integer _tmpAvgPingTime;
        if (_cursor.isNull(_cursorIndexOfAvgPingTime)) {
          _tmpAvgPingTime = null;
        } else {
          _tmpAvgPingTime = _cursor.getInt(_cursorIndexOfAvgPingTime);
        }
        final Integer _tmpPacketLoss;
        if (_cursor.isNull(_cursorIndexOfPacketLoss)) {
          _tmpPacketLoss = null;
        } else {
          _tmpPacketLoss = _cursor.getInt(_cursorIndexOfPacketLoss);
        }
        final Integer _tmpGwAvgPingTime;
        if (_cursor.isNull(_cursorIndexOfGwAvgPingTime)) {
          _tmpGwAvgPingTime = null;
        } else {
          _tmpGwAvgPingTime = _cursor.getInt(_cursorIndexOfGwAvgPingTime);
        }
        final Integer _tmpGwPacketLoss;
        if (_cursor.isNull(_cursorIndexOfGwPacketLoss)) {
          _tmpGwPacketLoss = null;
        } else {
          _tmpGwPacketLoss = _cursor.getInt(_cursorIndexOfGwPacketLoss);
        }
        final Integer _tmpJitter;
        if (_cursor.isNull(_cursorIndexOfJitter)) {
          _tmpJitter = null;
        } else {
          _tmpJitter = _cursor.getInt(_cursorIndexOfJitter);
        }
        final Integer _tmpGwJitter;
        if (_cursor.isNull(_cursorIndexOfGwJitter)) {
          _tmpGwJitter = null;
        } else {
          _tmpGwJitter = _cursor.getInt(_cursorIndexOfGwJitter);
        }
        final ArrayList<PingAllMeasurements> _tmpPingMeasurements;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfPingMeasurements);
        // Decodes the ping measurement text back into a list. This must mirror
        // fromPingAllMeasurementsArrayList.
        _tmpPingMeasurements = MeasurementsConverters.toPingAllMeasurementsArrayList(_tmp_2);
        final Integer _tmpLatency;
        if (_cursor.isNull(_cursorIndexOfLatency)) {
          _tmpLatency = null;
        } else {
          _tmpLatency = _cursor.getInt(_cursorIndexOfLatency);
        }
        final String _tmpQuality;
        _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final Integer _tmpStatusCode;
        if (_cursor.isNull(_cursorIndexOfStatusCode)) {
          _tmpStatusCode = null;
        } else {
          _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
        }
        final String _tmpMpOfficePartId;
        _tmpMpOfficePartId = _cursor.getString(_cursorIndexOfMpOfficePartId);
        final String _tmpMpSessionId;
        _tmpMpSessionId = _cursor.getString(_cursorIndexOfMpSessionId);
        final Boolean _tmpMpFlag;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfMpFlag)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfMpFlag);
        }
        // Decodes mpFlag the same way as background.
        _tmpMpFlag = _tmp_3 == null ? null : _tmp_3 != 0;
        final List<Hop> _tmpHops;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfHops);
        // Decodes the hop text back into a list with the inverse of the converter used when
        // binding slot 36.
        _tmpHops = MeasurementsConverters.toHopsAllMeasurementsList(_tmp_4);
        final String _tmpFirebaseToken;
        _tmpFirebaseToken = _cursor.getString(_cursorIndexOfFirebaseToken);
        // The 37 values are passed by position. Their order must match the AllMeasurements
        // constructor, or values land in the wrong fields without any error when their types
        // agree.
        _item = new AllMeasurements(_tmpId,_tmpCompanyId,_tmpCustomerId,_tmpStaMac,_tmpAmbDeviceId,_tmpModemMac,_tmpSsid,_tmpLatitude,_tmpLongitude,_tmpCountry,_tmpIsp,_tmpIp,_tmpFidelity,_tmpLinkSpeed,_tmpWifiSpeed,_tmpBackground,_tmpOfficePartId,_tmpSpeed,_tmpUploadSpeed,_tmpPing,_tmpMeasurements,_tmpAvgPingTime,_tmpPacketLoss,_tmpGwAvgPingTime,_tmpGwPacketLoss,_tmpJitter,_tmpGwJitter,_tmpPingMeasurements,_tmpLatency,_tmpQuality,_tmpUrl,_tmpStatusCode,_tmpMpOfficePartId,_tmpMpSessionId,_tmpMpFlag,_tmpHops,_tmpFirebaseToken);
        _result.add(_item);
      }
      // Returns the filled list; the finally block still runs before control leaves the method.
      return _result;
    } finally {
      // Closes the cursor and releases the query even when a column lookup or a converter throws,
      // so neither is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
