/*
 * Stores and reads LastSpeedTestResponse rows in one seven-column Room table. The constructor
 * builds reusable adapters for insert, delete and update, plus two shared statements. The write
 * methods borrow these and run each call in its own transaction, which commits only if the
 * statement finishes and always ends in a finally block. The reads bind a modem MAC (or nothing)
 * and map each cursor row back through the entity's seven-argument constructor. The two LiveData
 * reads register the table with the invalidation tracker, so a change to that table makes their
 * query run again for active observers.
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

import net.obvorio.app.android.data.api.LastSpeedTestResponse;

/**
 * Implements each abstract DAO operation against the single table LastSpeedTestResponse.
 */
public final class SpeedTestDao_Impl extends SpeedTestDao {
  /**
   * Database that every method here uses for transactions, queries and invalidation tracking.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter whose statement uses INSERT OR REPLACE. On a constraint conflict the existing
   * row is removed and the new one is written, so inserting the same key again does not throw.
   */
  private final EntityInsertionAdapter<LastSpeedTestResponse> __insertionAdapterOfLastSpeedTestResponse;

  /**
   * Delete adapter that matches rows on id alone and ignores every other field of the passed
   * object.
   */
  private final EntityDeletionOrUpdateAdapter<LastSpeedTestResponse> __deletionAdapterOfLastSpeedTestResponse;

  /**
   * Update adapter that rewrites all seven columns of the row whose id equals the object's id.
   */
  private final EntityDeletionOrUpdateAdapter<LastSpeedTestResponse> __updateAdapterOfLastSpeedTestResponse;

  /**
   * Shared parameterless statement that empties the whole table; deleteAll acquires it and
   * releases it on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement that deletes by modemMac, with one parameter bound per call in deleteByCode.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCode;

  public SpeedTestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Parameter positions 1 to 7 follow the column order in the INSERT text, so adding or
    // reordering a column needs both places changed together.
    this.__insertionAdapterOfLastSpeedTestResponse = new EntityInsertionAdapter<LastSpeedTestResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LastSpeedTestResponse` (`id`,`staMac`,`customerId`,`modemMac`,`speed`,`uploadSpeed`,`ping`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastSpeedTestResponse value) {
        // bindString and bindLong take no null, so each nullable getter is checked and mapped to
        // SQL NULL in the same slot.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getStaMac() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStaMac());
        }
        if (value.getCustomerId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCustomerId());
        }
        if (value.getModemMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModemMac());
        }
        // speed, uploadSpeed and ping are boxed Longs, so they are null-checked before bindLong
        // unboxes them.
        if (value.getSpeed() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSpeed());
        }
        if (value.getUploadSpeed() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUploadSpeed());
        }
        if (value.getPing() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getPing());
        }
      }
    };
    // The delete statement has one parameter, bound below from the entity's id.
    this.__deletionAdapterOfLastSpeedTestResponse = new EntityDeletionOrUpdateAdapter<LastSpeedTestResponse>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LastSpeedTestResponse` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastSpeedTestResponse value) {
        // A null id binds NULL, and in SQL `id = NULL` is never true, so deleting an object
        // without an id removes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // UPDATE OR ABORT stops the statement on a constraint conflict instead of replacing rows, so a
    // conflicting update fails rather than losing data.
    this.__updateAdapterOfLastSpeedTestResponse = new EntityDeletionOrUpdateAdapter<LastSpeedTestResponse>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders: seven for SET and an eighth for the WHERE clause. Both the SET id
        // and the WHERE id come from the same object, so an update cannot move a row to a new id.
        return "UPDATE OR ABORT `LastSpeedTestResponse` SET `id` = ?,`staMac` = ?,`customerId` = ?,`modemMac` = ?,`speed` = ?,`uploadSpeed` = ?,`ping` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastSpeedTestResponse value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getStaMac() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStaMac());
        }
        if (value.getCustomerId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCustomerId());
        }
        if (value.getModemMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModemMac());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSpeed());
        }
        if (value.getUploadSpeed() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUploadSpeed());
        }
        if (value.getPing() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getPing());
        }
        // Slot 8 feeds WHERE `id` = ?. A null id matches no row, so the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
      }
    };
    // No parameters are bound, so the acquired statement can run as is.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LastSpeedTestResponse";
        return _query;
      }
    };
    // The "code" in deleteByCode is matched against the modemMac column.
    this.__preparedStmtOfDeleteByCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LastSpeedTestResponse WHERE modemMac = ?";
        return _query;
      }
    };
  }

  /**
   * Single-object insert. setTransactionSuccessful is reached only if the adapter returns, so an
   * exception skips it and endTransaction rolls the insert back.
   */
  @Override
  public void insert(final LastSpeedTestResponse speedTestStaResponse) {
    // Throws if called while a suspending transaction is active on this thread, rather than
    // running a blocking write inside it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastSpeedTestResponse.insert(speedTestStaResponse);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All varargs elements are written in one transaction: if the third of five fails, the first two
   * are rolled back too.
   */
  @Override
  public void insert(final LastSpeedTestResponse... speedTestStaResponses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastSpeedTestResponse.insert(speedTestStaResponses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing behaviour as the varargs form, for a List.
   */
  @Override
  public void insert(final List<? extends LastSpeedTestResponse> speedTestStaResponses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastSpeedTestResponse.insert(speedTestStaResponses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Collection form of the batch insert. An empty collection commits a transaction that writes
   * nothing.
   */
  @Override
  public void insertAll(final Collection<LastSpeedTestResponse> speedTestStaResponses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastSpeedTestResponse.insert(speedTestStaResponses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The row count returned by handle is dropped, so callers cannot tell whether any row matched.
   */
  @Override
  public void delete(final LastSpeedTestResponse speedTestStaResponse) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLastSpeedTestResponse.handle(speedTestStaResponse);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The number of updated rows is discarded here as well. A missing id just updates nothing.
   */
  @Override
  public void update(final LastSpeedTestResponse speedTestStaResponse) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLastSpeedTestResponse.handle(speedTestStaResponse);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row. Any LiveData from this DAO that observes the table is then recomputed and
   * sees null or an empty list.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it returns to the shared slot even when the delete throws.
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

  /**
   * Deletes every row whose modemMac equals the argument. The parameter moadmId is bound to that
   * column.
   */
  @Override
  public void deleteByCode(final String moadmId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCode.acquire();
    // A null argument binds NULL, which matches no row, so nothing is deleted.
    if (moadmId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, moadmId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCode.release(_stmt);
    }
  }

  /**
   * Blocking single read. It returns the first row whose modemMac matches, or null when none does.
   * With no ORDER BY, the choice among several matching rows is left to SQLite.
   */
  @Override
  public LastSpeedTestResponse getLastSpeedTest(String moadmId) {
    final String _sql = "SELECT * FROM LastSpeedTestResponse WHERE modemMac = ?";
    // Borrows a pooled query object sized for one argument. The finally block below must release
    // it or the pool loses that entry.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (moadmId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moadmId);
    }
    __db.assertNotSuspendingTransaction();
    // The false flag asks for no cursor copy, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, and the call throws if the table lacks a
      // column, so a schema change shows up here rather than as wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStaMac = CursorUtil.getColumnIndexOrThrow(_cursor, "staMac");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
      final int _cursorIndexOfModemMac = CursorUtil.getColumnIndexOrThrow(_cursor, "modemMac");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfUploadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSpeed");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final LastSpeedTestResponse _result;
      // moveToFirst is false on an empty result, which sends the method to the null branch.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpStaMac;
        _tmpStaMac = _cursor.getString(_cursorIndexOfStaMac);
        final String _tmpCustomerId;
        _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
        final String _tmpModemMac;
        _tmpModemMac = _cursor.getString(_cursorIndexOfModemMac);
        final Long _tmpSpeed;
        // isNull is checked first because getLong on a NULL column would not keep the value
        // distinct from a stored number. Missing measurements stay null in the entity.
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
        _result = new LastSpeedTestResponse(_tmpId,_tmpStaMac,_tmpCustomerId,_tmpModemMac,_tmpSpeed,_tmpUploadSpeed,_tmpPing);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released whether the mapping succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable form of getLastSpeedTest. The argument is bound once here, and the same bound
   * statement is reused each time the LiveData recomputes.
   */
  @Override
  public LiveData<LastSpeedTestResponse> getLastSpeedTestLive(String moadmId) {
    final String _sql = "SELECT * FROM LastSpeedTestResponse WHERE modemMac = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (moadmId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moadmId);
    }
    // Watching only LastSpeedTestResponse means writes to that table, including deleteAll and
    // deleteByCode, trigger a fresh run of call(). The false flag marks the query as not run
    // inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LastSpeedTestResponse"}, false, new Callable<LastSpeedTestResponse>() {
      @Override
      public LastSpeedTestResponse call() throws Exception {
        // Runs off the main thread whenever the LiveData is active and the table has been
        // invalidated, so it may run many times for one getLastSpeedTestLive call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStaMac = CursorUtil.getColumnIndexOrThrow(_cursor, "staMac");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfModemMac = CursorUtil.getColumnIndexOrThrow(_cursor, "modemMac");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSpeed");
          final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
          final LastSpeedTestResponse _result;
          // Same mapping as getLastSpeedTest. When no row matches, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpStaMac;
            _tmpStaMac = _cursor.getString(_cursorIndexOfStaMac);
            final String _tmpCustomerId;
            _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
            final String _tmpModemMac;
            _tmpModemMac = _cursor.getString(_cursorIndexOfModemMac);
            final Long _tmpSpeed;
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
            _result = new LastSpeedTestResponse(_tmpId,_tmpStaMac,_tmpCustomerId,_tmpModemMac,_tmpSpeed,_tmpUploadSpeed,_tmpPing);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The statement must stay bound for later
          // recomputations.
          _cursor.close();
        }
      }

      // The shared statement is released only when this callable is garbage-collected, because
      // call() can still run at any point before that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes every row in the table, in no guaranteed order, recomputed on each change to it.
   */
  @Override
  public LiveData<List<LastSpeedTestResponse>> list() {
    final String _sql = "SELECT * FROM LastSpeedTestResponse";
    // Zero argument slots, since this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"LastSpeedTestResponse"}, false, new Callable<List<LastSpeedTestResponse>>() {
      @Override
      public List<LastSpeedTestResponse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStaMac = CursorUtil.getColumnIndexOrThrow(_cursor, "staMac");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfModemMac = CursorUtil.getColumnIndexOrThrow(_cursor, "modemMac");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSpeed");
          final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
          // Presized to the cursor's row count, so filling it does not need to grow the array.
          final List<LastSpeedTestResponse> _result = new ArrayList<LastSpeedTestResponse>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once. An empty
          // table yields an empty list, never null.
          while(_cursor.moveToNext()) {
            final LastSpeedTestResponse _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpStaMac;
            _tmpStaMac = _cursor.getString(_cursorIndexOfStaMac);
            final String _tmpCustomerId;
            _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
            final String _tmpModemMac;
            _tmpModemMac = _cursor.getString(_cursorIndexOfModemMac);
            final Long _tmpSpeed;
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
            _item = new LastSpeedTestResponse(_tmpId,_tmpStaMac,_tmpCustomerId,_tmpModemMac,_tmpSpeed,_tmpUploadSpeed,_tmpPing);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement once the LiveData's callable is collected, as in
      // getLastSpeedTestLive.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
