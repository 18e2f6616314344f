/*
 * Stores Wifi rows in a Room-managed SQLite table and reads them back, either once on the calling
 * thread or as LiveData that re-runs its query whenever the table changes. Writes go through
 * entity adapters that bind one Wifi per execution, or through shared single-purpose statements
 * that are acquired, bound, executed and released. Every write method asserts that no suspending
 * transaction is active, then opens a transaction. It marks the transaction successful only after
 * the statement runs and ends it in a finally block, so a thrown exception rolls the work back.
 * Reads resolve columns by name, build each Wifi from ten columns through its constructor, and set
 * color afterwards through a setter.
 */
package net.obvorio.app.android.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import net.obvorio.app.android.vo.Wifi;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WifiDao_Impl extends WifiDao {
  // The database that every statement runs against; it also supplies the transactions and the
  // invalidation tracker that drive the LiveData queries.
  private final RoomDatabase __db;

  // Binds all eleven columns of a Wifi; because of INSERT OR REPLACE, a row that conflicts with an
  // existing one on a unique constraint replaces that row instead of failing.
  private final EntityInsertionAdapter<Wifi> __insertionAdapterOfWifi;

  // Deletes by BSSID alone, so every other field of the Wifi passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<Wifi> __deletionAdapterOfWifi;

  // Rewrites all eleven columns of the row whose BSSID equals the entity's own BSSID; OR ABORT
  // makes a constraint conflict fail the statement.
  private final EntityDeletionOrUpdateAdapter<Wifi> __updateAdapterOfWifi;

  // Shared statements like this one are reused between calls, so each acquire must be paired with
  // a release or later calls cannot reuse the statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByBSSID;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBrandAndModel;

  // Each adapter and shared statement takes its SQL from its createQuery override; the statement
  // objects are built once here and reused by the methods below.
  public WifiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWifi = new EntityInsertionAdapter<Wifi>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder indexes that bind uses: color is 1, BSSID 2,
        // SSID 3, and so on through model at 11.
        return "INSERT OR REPLACE INTO `Wifi` (`color`,`BSSID`,`SSID`,`channel`,`width`,`strength`,`wifiMode`,`brand`,`frequency`,`level`,`model`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wifi value) {
        // Each nullable property binds SQL NULL when it is null and otherwise its typed value, so
        // unboxing a null wrapper is never attempted.
        if (value.getColor() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getColor());
        }
        if (value.getBSSID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBSSID());
        }
        if (value.getSSID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSSID());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getChannel());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getWidth());
        }
        if (value.getStrength() == null) {
          stmt.bindNull(6);
        } else {
          // Strength is widened to double on the way in but read back with getFloat, so a stored
          // value comes back as a float again, e.g. 0.5f is bound as 0.5 and read as 0.5f.
          stmt.bindDouble(6, value.getStrength());
        }
        if (value.getWifiMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getWifiMode());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBrand());
        }
        if (value.getFrequency() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getFrequency());
        }
        if (value.getLevel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLevel());
        }
        if (value.getModel() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getModel());
        }
      }
    };
    this.__deletionAdapterOfWifi = new EntityDeletionOrUpdateAdapter<Wifi>(__db) {
      @Override
      public String createQuery() {
        // If the entity's BSSID is null, the comparison BSSID = NULL is never true in SQL, so no
        // row is deleted.
        return "DELETE FROM `Wifi` WHERE `BSSID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wifi value) {
        if (value.getBSSID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBSSID());
        }
      }
    };
    this.__updateAdapterOfWifi = new EntityDeletionOrUpdateAdapter<Wifi>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders: 1 to 11 are the new values in the same order as the insert, and 12
        // is the BSSID in the WHERE clause.
        return "UPDATE OR ABORT `Wifi` SET `color` = ?,`BSSID` = ?,`SSID` = ?,`channel` = ?,`width` = ?,`strength` = ?,`wifiMode` = ?,`brand` = ?,`frequency` = ?,`level` = ?,`model` = ? WHERE `BSSID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wifi value) {
        if (value.getColor() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getColor());
        }
        if (value.getBSSID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBSSID());
        }
        if (value.getSSID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSSID());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getChannel());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getWidth());
        }
        if (value.getStrength() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getStrength());
        }
        if (value.getWifiMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getWifiMode());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBrand());
        }
        if (value.getFrequency() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getFrequency());
        }
        if (value.getLevel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLevel());
        }
        if (value.getModel() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getModel());
        }
        // The WHERE key reuses the entity's own BSSID, so this update finds a row by the same
        // value it writes and cannot move a row to a different BSSID.
        if (value.getBSSID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBSSID());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so lowercase wifi names the same table as
        // `Wifi`.
        final String _query = "DELETE FROM wifi";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByBSSID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wifi WHERE BSSID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBrandAndModel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only brand and model change; every other column of the matched row keeps its value.
        final String _query = "UPDATE wifi SET brand = ?, model = ? WHERE BSSID = ?";
        return _query;
      }
    };
  }

  // The adapter binds this Wifi and executes the insert inside the transaction, so a failure
  // leaves the table unchanged.
  @Override
  public void insert(final Wifi wifi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWifi.insert(wifi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All rows are inserted in one transaction; for example, if the second of three rows fails, the
  // exception skips setTransactionSuccessful and endTransaction rolls back the first row too.
  @Override
  public void insert(final Wifi... wifi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWifi.insert(wifi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same all-or-nothing behaviour as the varargs overload, driven by iterating the list.
  @Override
  public void insert(final List<? extends Wifi> wifi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWifi.insert(wifi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole collection in one transaction, so either every row lands or none does.
  @Override
  public void insertAll(final Collection<Wifi> wifis) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWifi.insert(wifis);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The number of rows removed is not returned; a Wifi with no matching BSSID deletes nothing and
  // does not throw.
  @Override
  public void delete(final Wifi wifi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWifi.handle(wifi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // If no row has this BSSID, nothing changes; the update never falls back to an insert.
  @Override
  public void update(final Wifi wifi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWifi.handle(wifi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the finally block
    // after endTransaction, so it goes back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByBSSID(final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBSSID.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByBSSID.release(_stmt);
    }
  }

  @Override
  public void updateBrandAndModel(final String mac, final String brand, final String model) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBrandAndModel.acquire();
    int _argIndex = 1;
    if (brand == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, brand);
    }
    _argIndex = 2;
    if (model == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, model);
    }
    _argIndex = 3;
    if (mac == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mac);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBrandAndModel.release(_stmt);
    }
  }

  @Override
  public Wifi getByBSSID(final String bSSID) {
    // Runs synchronously on the calling thread and returns the first matching row or null.
    final String _sql = "SELECT * FROM Wifi WHERE BSSID = ?";
    // The pooled query object carries the bound argument and is returned to the pool in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bSSID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bSSID);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false means the cursor is used directly rather than copied first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name and throw if a column is absent, so the column order
      // of SELECT * does not matter.
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfBSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "BSSID");
      final int _cursorIndexOfSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "SSID");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
      final int _cursorIndexOfWifiMode = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiMode");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final Wifi _result;
      // Only the first row is read; with no matching row the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBSSID);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSSID);
        final Integer _tmp_2;
        // isNull is checked before getInt because getInt would yield 0 for a NULL, so NULL and 0
        // would look the same.
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfChannel);
        }
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfWidth);
        }
        final Float _tmp_4;
        if (_cursor.isNull(_cursorIndexOfStrength)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getFloat(_cursorIndexOfStrength);
        }
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfWifiMode)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfWifiMode);
        }
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfBrand);
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFrequency)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfFrequency);
        }
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfLevel);
        }
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfModel);
        // Color is not a constructor argument, so it is read separately and applied with setColor
        // after construction.
        _result = new Wifi(_tmp,_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9);
        {
          final Integer _tmpColor;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
          }
          _result.setColor(_tmpColor);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Wifi> getByBSSIDLive(final String bSSID) {
    // The argument is bound once up front, and every re-run of the LiveData query reuses this same
    // bound statement.
    final String _sql = "SELECT * FROM Wifi WHERE BSSID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bSSID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bSSID);
    }
    // The callable runs again each time the invalidation tracker reports a change to the named
    // table; false means it does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Wifi"}, false, new Callable<Wifi>() {
      @Override
      public Wifi call() throws Exception {
        // Each run opens a fresh cursor over the shared bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfBSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "BSSID");
          final int _cursorIndexOfSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "SSID");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
          final int _cursorIndexOfWifiMode = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiMode");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final Wifi _result;
          if(_cursor.moveToFirst()) {
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfBSSID);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSSID);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfChannel);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfWidth);
            }
            final Float _tmp_4;
            if (_cursor.isNull(_cursorIndexOfStrength)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getFloat(_cursorIndexOfStrength);
            }
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfWifiMode)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfWifiMode);
            }
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfBrand);
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfFrequency)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfFrequency);
            }
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLevel)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfLevel);
            }
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfModel);
            _result = new Wifi(_tmp,_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9);
            {
              final Integer _tmpColor;
              if (_cursor.isNull(_cursorIndexOfColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
              }
              _result.setColor(_tmpColor);
            }
          } else {
            _result = null;
          }
          // The LiveData emits null while no row with this BSSID exists and a Wifi once one
          // appears.
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement stays held for later re-runs.
          _cursor.close();
        }
      }

      // The statement is released only when the callable is finalized, because the LiveData may
      // run the query any number of times before that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Wifi>> list() {
    // No arguments are bound, so the query object is acquired with zero of them.
    final String _sql = "SELECT * FROM wifi";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"wifi"}, false, new Callable<List<Wifi>>() {
      @Override
      public List<Wifi> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfBSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "BSSID");
          final int _cursorIndexOfSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "SSID");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
          final int _cursorIndexOfWifiMode = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiMode");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          // The list is sized to the row count up front, so adding the rows does not need to grow
          // it.
          final List<Wifi> _result = new ArrayList<Wifi>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row; an empty table
          // yields an empty list, never null.
          while(_cursor.moveToNext()) {
            final Wifi _item;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfBSSID);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSSID);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfChannel);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfWidth);
            }
            final Float _tmp_4;
            if (_cursor.isNull(_cursorIndexOfStrength)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getFloat(_cursorIndexOfStrength);
            }
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfWifiMode)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfWifiMode);
            }
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfBrand);
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfFrequency)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfFrequency);
            }
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLevel)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfLevel);
            }
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfModel);
            _item = new Wifi(_tmp,_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9);
            // As in the single-row reads, color is set after construction because the constructor
            // does not take it.
            final Integer _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            }
            _item.setColor(_tmpColor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released on finalization, as in getByBSSIDLive, since each change to the table re-runs the
      // query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Wifi>> listByWifiMode(final int wifiMode) {
    // IN with a single bound value acts like equality; wifiMode is a primitive int and is never
    // bound as NULL, so rows whose wifiMode is NULL never match.
    final String _sql = "SELECT * FROM wifi WHERE wifiMode in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, wifiMode);
    // The tracker watches the whole table, so any write to it, even to rows of another mode,
    // re-runs this query and emits a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"wifi"}, false, new Callable<List<Wifi>>() {
      @Override
      public List<Wifi> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfBSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "BSSID");
          final int _cursorIndexOfSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "SSID");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
          final int _cursorIndexOfWifiMode = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiMode");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          // Presized to the number of matching rows, which may be zero.
          final List<Wifi> _result = new ArrayList<Wifi>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Wifi _item;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfBSSID);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSSID);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfChannel);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfWidth);
            }
            final Float _tmp_4;
            if (_cursor.isNull(_cursorIndexOfStrength)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getFloat(_cursorIndexOfStrength);
            }
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfWifiMode)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfWifiMode);
            }
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfBrand);
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfFrequency)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfFrequency);
            }
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLevel)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfLevel);
            }
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfModel);
            _item = new Wifi(_tmp,_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9);
            final Integer _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            }
            _item.setColor(_tmpColor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound mode stays in the statement until this release, so every re-run filters by the
      // same value.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
