/*
 * Maps RouterInfoResponse objects to and from rows of the RouterInfoResponse table through Room.
 * Writes go through three entity adapters (insert-or-replace, delete by id, update by id) and two
 * shared statements (delete all rows, delete one id), each run inside its own transaction on the
 * shared database. Reads run one SELECT, find columns by name, and rebuild each object: nullable
 * integer columns come back as null Integers, and the four performance lists are turned back into
 * lists by RouterInfoConverters. getById answers once; getByIdLive and list return LiveData that
 * runs the query again whenever the table is marked changed.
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

import net.obvorio.app.android.data.api.FidelityPerformanceData;
import net.obvorio.app.android.data.api.LinkSpeedPerformanceData;
import net.obvorio.app.android.data.api.RouterInfoResponse;
import net.obvorio.app.android.data.api.SpeedTestPerformanceData;
import net.obvorio.app.android.data.api.WifiSpeedPerformanceData;
import net.obvorio.app.android.data.db.converter.RouterInfoConverters;

public final class RouterInfoDao_Impl extends RouterInfoDao {
  /**
   * The single database handle behind every adapter, shared statement, transaction and
   * invalidation tracker in this class.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by each insert overload, so the SQL text is written
   * in one place only.
   */
  private final EntityInsertionAdapter<RouterInfoResponse> __insertionAdapterOfRouterInfoResponse;

  private final EntityDeletionOrUpdateAdapter<RouterInfoResponse> __deletionAdapterOfRouterInfoResponse;

  private final EntityDeletionOrUpdateAdapter<RouterInfoResponse> __updateAdapterOfRouterInfoResponse;

  /**
   * Holds one compiled DELETE with no arguments; acquire and release let calls reuse the same
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public RouterInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row whose id already exists is overwritten instead of raising a
    // conflict; e.g. inserting id 5 twice leaves one row holding the second object's values.
    this.__insertionAdapterOfRouterInfoResponse = new EntityInsertionAdapter<RouterInfoResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RouterInfoResponse` (`id`,`channel`,`level`,`coverage`,`placement`,`fidelityPerformanceData`,`linkSpeedPerformanceData`,`wifiSpeedPerformanceData`,`speedTestPerformanceData`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouterInfoResponse value) {
        // Bind positions must follow the column order in the query above: 1 is id and 9 is
        // speedTestPerformanceData. Reordering either side stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // Nullable Integer fields are written as SQL NULL when absent rather than being unboxed;
        // e.g. channel null binds NULL, channel 6 binds the long 6.
        if (value.getChannel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getChannel());
        }
        if (value.getLevel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getLevel());
        }
        if (value.getCoverage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCoverage());
        }
        if (value.getPlacement() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPlacement());
        }
        // Each performance list is stored as a single text column produced by the converter; if
        // the converter returns null, the column is set to NULL instead of calling bindString with
        // null.
        final String _tmp = RouterInfoConverters.fromFidelityList(value.getFidelityPerformanceData());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = RouterInfoConverters.fromLinkSpeedList(value.getLinkSpeedPerformanceData());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2 = RouterInfoConverters.fromWifiSpeedList(value.getWifiSpeedPerformanceData());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final String _tmp_3 = RouterInfoConverters.fromSpeedTestList(value.getSpeedTestPerformanceData());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
      }
    };
    // Only the id is bound, so a row is deleted by id alone, whatever its other fields hold.
    this.__deletionAdapterOfRouterInfoResponse = new EntityDeletionOrUpdateAdapter<RouterInfoResponse>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RouterInfoResponse` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouterInfoResponse value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // UPDATE OR ABORT stops the statement and undoes its change if a constraint fails, rather than
    // replacing or ignoring the row.
    this.__updateAdapterOfRouterInfoResponse = new EntityDeletionOrUpdateAdapter<RouterInfoResponse>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `RouterInfoResponse` SET `id` = ?,`channel` = ?,`level` = ?,`coverage` = ?,`placement` = ?,`fidelityPerformanceData` = ?,`linkSpeedPerformanceData` = ?,`wifiSpeedPerformanceData` = ?,`speedTestPerformanceData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouterInfoResponse value) {
        // The id is bound twice, here in SET and again as parameter 10 in WHERE, so the key never
        // changes; e.g. id 7 gives SET id = 7 ... WHERE id = 7, and if no row 7 exists, nothing is
        // written.
        stmt.bindLong(1, value.getId());
        if (value.getChannel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getChannel());
        }
        if (value.getLevel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getLevel());
        }
        if (value.getCoverage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCoverage());
        }
        if (value.getPlacement() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPlacement());
        }
        final String _tmp = RouterInfoConverters.fromFidelityList(value.getFidelityPerformanceData());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = RouterInfoConverters.fromLinkSpeedList(value.getLinkSpeedPerformanceData());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2 = RouterInfoConverters.fromWifiSpeedList(value.getWifiSpeedPerformanceData());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final String _tmp_3 = RouterInfoConverters.fromSpeedTestList(value.getSpeedTestPerformanceData());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        stmt.bindLong(10, value.getId());
      }
    };
    // The table name is written in lowercase here, but SQLite matches table names without regard
    // to case, so it refers to the same table as the adapters.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM routerInfoResponse";
        return _query;
      }
    };
    // The one parameter is bound afresh on each deleteById call before the statement is executed.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM routerInfoResponse WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RouterInfoResponse item) {
    // The write runs inside a transaction; if the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRouterInfoResponse.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final RouterInfoResponse... item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRouterInfoResponse.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends RouterInfoResponse> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRouterInfoResponse.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final Collection<RouterInfoResponse> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRouterInfoResponse.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RouterInfoResponse item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of rows removed is discarded, so a caller cannot tell whether the id matched any
      // row.
      __deletionAdapterOfRouterInfoResponse.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RouterInfoResponse item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An item whose id matches no row leaves the table unchanged and raises no error.
      __updateAdapterOfRouterInfoResponse.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared slot even when the delete throws.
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
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction starts; the statement is released in finally after
    // endTransaction, as in deleteAll.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public RouterInfoResponse getById(final long id) {
    // Reads synchronously on the caller's thread and returns at most one object.
    final String _sql = "SELECT * FROM RouterInfoResponse WHERE id = ?";
    // Requests a query with one argument slot; it must be released, which the finally block does
    // once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so the order of columns in the table does not
      // matter. A missing column throws instead of returning -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfCoverage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverage");
      final int _cursorIndexOfPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "placement");
      final int _cursorIndexOfFidelityPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "fidelityPerformanceData");
      final int _cursorIndexOfLinkSpeedPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "linkSpeedPerformanceData");
      final int _cursorIndexOfWifiSpeedPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiSpeedPerformanceData");
      final int _cursorIndexOfSpeedTestPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "speedTestPerformanceData");
      final RouterInfoResponse _result;
      // Only the first row is read; when no row matches, the result is null instead of an
      // exception.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Integer _tmpChannel;
        // isNull is checked first because getInt returns 0 for NULL, which would turn an absent
        // value into a real 0.
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _tmpChannel = null;
        } else {
          _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
        }
        final Integer _tmpLevel;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmpLevel = null;
        } else {
          _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        }
        final Integer _tmpCoverage;
        if (_cursor.isNull(_cursorIndexOfCoverage)) {
          _tmpCoverage = null;
        } else {
          _tmpCoverage = _cursor.getInt(_cursorIndexOfCoverage);
        }
        final Integer _tmpPlacement;
        if (_cursor.isNull(_cursorIndexOfPlacement)) {
          _tmpPlacement = null;
        } else {
          _tmpPlacement = _cursor.getInt(_cursorIndexOfPlacement);
        }
        final List<FidelityPerformanceData> _tmpFidelityPerformanceData;
        final String _tmp;
        // getString yields null for a NULL column, and that null is handed to the converter as it
        // stands.
        _tmp = _cursor.getString(_cursorIndexOfFidelityPerformanceData);
        _tmpFidelityPerformanceData = RouterInfoConverters.toFidelityList(_tmp);
        final List<LinkSpeedPerformanceData> _tmpLinkSpeedPerformanceData;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLinkSpeedPerformanceData);
        _tmpLinkSpeedPerformanceData = RouterInfoConverters.toLinkSpeedList(_tmp_1);
        final List<WifiSpeedPerformanceData> _tmpWifiSpeedPerformanceData;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfWifiSpeedPerformanceData);
        _tmpWifiSpeedPerformanceData = RouterInfoConverters.toWifiSpeedList(_tmp_2);
        final List<SpeedTestPerformanceData> _tmpSpeedTestPerformanceData;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSpeedTestPerformanceData);
        _tmpSpeedTestPerformanceData = RouterInfoConverters.toSpeedTestList(_tmp_3);
        // Arguments follow the constructor's parameter order, which matches the order of the
        // column lookups above.
        _result = new RouterInfoResponse(_tmpId,_tmpChannel,_tmpLevel,_tmpCoverage,_tmpPlacement,_tmpFidelityPerformanceData,_tmpLinkSpeedPerformanceData,_tmpWifiSpeedPerformanceData,_tmpSpeedTestPerformanceData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on both the return path and the exception
      // path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<RouterInfoResponse> getByIdLive(final long id) {
    final String _sql = "SELECT * FROM RouterInfoResponse WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Room's invalidation tracker watches the named table and runs the Callable again after each
    // change to it while the LiveData is observed; the false argument asks for a query outside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RouterInfoResponse"}, false, new Callable<RouterInfoResponse>() {
      @Override
      public RouterInfoResponse call() throws Exception {
        // Each run opens a new cursor on the same bound statement and closes it in finally, so
        // repeated runs do not leak cursors.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfCoverage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverage");
          final int _cursorIndexOfPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "placement");
          final int _cursorIndexOfFidelityPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "fidelityPerformanceData");
          final int _cursorIndexOfLinkSpeedPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "linkSpeedPerformanceData");
          final int _cursorIndexOfWifiSpeedPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiSpeedPerformanceData");
          final int _cursorIndexOfSpeedTestPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "speedTestPerformanceData");
          final RouterInfoResponse _result;
          // As in getById, only the first row counts; when the row is deleted, observers receive
          // null.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Integer _tmpChannel;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmpChannel = null;
            } else {
              _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
            }
            final Integer _tmpLevel;
            if (_cursor.isNull(_cursorIndexOfLevel)) {
              _tmpLevel = null;
            } else {
              _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            }
            final Integer _tmpCoverage;
            if (_cursor.isNull(_cursorIndexOfCoverage)) {
              _tmpCoverage = null;
            } else {
              _tmpCoverage = _cursor.getInt(_cursorIndexOfCoverage);
            }
            final Integer _tmpPlacement;
            if (_cursor.isNull(_cursorIndexOfPlacement)) {
              _tmpPlacement = null;
            } else {
              _tmpPlacement = _cursor.getInt(_cursorIndexOfPlacement);
            }
            final List<FidelityPerformanceData> _tmpFidelityPerformanceData;
            final String _tmp;
            // Converted from the stored text the same way as in getById, so both read paths give
            // equal lists for the same row.
            _tmp = _cursor.getString(_cursorIndexOfFidelityPerformanceData);
            _tmpFidelityPerformanceData = RouterInfoConverters.toFidelityList(_tmp);
            final List<LinkSpeedPerformanceData> _tmpLinkSpeedPerformanceData;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLinkSpeedPerformanceData);
            _tmpLinkSpeedPerformanceData = RouterInfoConverters.toLinkSpeedList(_tmp_1);
            final List<WifiSpeedPerformanceData> _tmpWifiSpeedPerformanceData;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfWifiSpeedPerformanceData);
            _tmpWifiSpeedPerformanceData = RouterInfoConverters.toWifiSpeedList(_tmp_2);
            final List<SpeedTestPerformanceData> _tmpSpeedTestPerformanceData;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfSpeedTestPerformanceData);
            _tmpSpeedTestPerformanceData = RouterInfoConverters.toSpeedTestList(_tmp_3);
            _result = new RouterInfoResponse(_tmpId,_tmpChannel,_tmpLevel,_tmpCoverage,_tmpPlacement,_tmpFidelityPerformanceData,_tmpLinkSpeedPerformanceData,_tmpWifiSpeedPerformanceData,_tmpSpeedTestPerformanceData);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement is reused by every run, so it cannot be released after one call; it is
      // released only when the Callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<RouterInfoResponse>> list() {
    // No WHERE clause or ORDER BY, so every row is returned in whatever order SQLite yields.
    final String _sql = "SELECT * FROM RouterInfoResponse";
    // Zero argument slots, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the same table as getByIdLive, so any insert, update or delete in it recomputes the
    // whole list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RouterInfoResponse"}, false, new Callable<List<RouterInfoResponse>>() {
      @Override
      public List<RouterInfoResponse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfCoverage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverage");
          final int _cursorIndexOfPlacement = CursorUtil.getColumnIndexOrThrow(_cursor, "placement");
          final int _cursorIndexOfFidelityPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "fidelityPerformanceData");
          final int _cursorIndexOfLinkSpeedPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "linkSpeedPerformanceData");
          final int _cursorIndexOfWifiSpeedPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiSpeedPerformanceData");
          final int _cursorIndexOfSpeedTestPerformanceData = CursorUtil.getColumnIndexOrThrow(_cursor, "speedTestPerformanceData");
          // Sized from the row count to avoid growing the list; an empty table yields an empty
          // list, not null.
          final List<RouterInfoResponse> _result = new ArrayList<RouterInfoResponse>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // ends when it returns false.
          while(_cursor.moveToNext()) {
            final RouterInfoResponse _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Integer _tmpChannel;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmpChannel = null;
            } else {
              _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
            }
            final Integer _tmpLevel;
            if (_cursor.isNull(_cursorIndexOfLevel)) {
              _tmpLevel = null;
            } else {
              _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            }
            final Integer _tmpCoverage;
            if (_cursor.isNull(_cursorIndexOfCoverage)) {
              _tmpCoverage = null;
            } else {
              _tmpCoverage = _cursor.getInt(_cursorIndexOfCoverage);
            }
            final Integer _tmpPlacement;
            if (_cursor.isNull(_cursorIndexOfPlacement)) {
              _tmpPlacement = null;
            } else {
              _tmpPlacement = _cursor.getInt(_cursorIndexOfPlacement);
            }
            final List<FidelityPerformanceData> _tmpFidelityPerformanceData;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFidelityPerformanceData);
            // A NULL column reaches the converter as null, as in the single-row reads.
            _tmpFidelityPerformanceData = RouterInfoConverters.toFidelityList(_tmp);
            final List<LinkSpeedPerformanceData> _tmpLinkSpeedPerformanceData;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLinkSpeedPerformanceData);
            _tmpLinkSpeedPerformanceData = RouterInfoConverters.toLinkSpeedList(_tmp_1);
            final List<WifiSpeedPerformanceData> _tmpWifiSpeedPerformanceData;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfWifiSpeedPerformanceData);
            _tmpWifiSpeedPerformanceData = RouterInfoConverters.toWifiSpeedList(_tmp_2);
            final List<SpeedTestPerformanceData> _tmpSpeedTestPerformanceData;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfSpeedTestPerformanceData);
            _tmpSpeedTestPerformanceData = RouterInfoConverters.toSpeedTestList(_tmp_3);
            _item = new RouterInfoResponse(_tmpId,_tmpChannel,_tmpLevel,_tmpCoverage,_tmpPlacement,_tmpFidelityPerformanceData,_tmpLinkSpeedPerformanceData,_tmpWifiSpeedPerformanceData,_tmpSpeedTestPerformanceData);
            // Items are added in cursor order, so the list keeps the order SQLite returned the
            // rows in.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released here for the same reason as in getByIdLive: every recompute reuses the same
        // query object.
        _statement.release();
      }
    });
  }
}
