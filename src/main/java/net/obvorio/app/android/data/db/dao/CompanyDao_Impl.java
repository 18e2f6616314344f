/*
 * Carries out the CompanyDao operations on the Company table with prepared SQLite statements.
 * Whole-object inserts, updates and deletes go through entity adapters run inside write. The two
 * bulk deletes use shared statements run through execute. Reads either run once on the calling
 * thread or are wrapped in LiveData that the invalidation tracker reruns when Company changes.
 * bindCompany and readCompany keep column positions and names in one place.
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
import net.obvorio.app.android.vo.Company;

/**
 * Data access for the Company table, keyed by companyId. Every write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CompanyDao_Impl extends CompanyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Company> __insertionAdapterOfCompany;

  private final EntityDeletionOrUpdateAdapter<Company> __deletionAdapterOfCompany;

  private final EntityDeletionOrUpdateAdapter<Company> __updateAdapterOfCompany;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCode;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CompanyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompany = new EntityInsertionAdapter<Company>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: inserting an existing companyId overwrites the whole row. For example,
        // inserting (c1, null, X) over (c1, Org, Y) leaves organizationName null.
        return "INSERT OR REPLACE INTO `Company` (`companyId`,`organizationName`,`shortCode`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Company value) {
        bindCompany(stmt, value);
      }
    };
    this.__deletionAdapterOfCompany = new EntityDeletionOrUpdateAdapter<Company>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Company` WHERE `companyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Company value) {
        // Only the key is bound, so the other fields of the passed Company play no part in which
        // row is deleted.
        stmt.bindString(1, value.getCompanyId());
      }
    };
    this.__updateAdapterOfCompany = new EntityDeletionOrUpdateAdapter<Company>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint conflict fails the statement, and write rolls back. Slot 4 holds
        // the old companyId that picks the row. bindCompany puts the same id in slot 1, so the key
        // does not change.
        return "UPDATE OR ABORT `Company` SET `companyId` = ?,`organizationName` = ?,`shortCode` = ? WHERE `companyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Company value) {
        bindCompany(stmt, value);
        stmt.bindString(4, value.getCompanyId());
      }
    };
    this.__preparedStmtOfDeleteByCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // shortCode is not unique in the schema, so every company with that code is removed.
        return "DELETE FROM Company WHERE shortCode=?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Company";
      }
    };
  }

  // Positions 1 to 3 follow the column list of the insert and update statements.
  private static void bindCompany(SupportSQLiteStatement stmt, Company value) {
    // companyId is the NOT NULL key and is bound directly. The two optional fields bind NULL when
    // absent.
    stmt.bindString(1, value.getCompanyId());
    if (value.getOrganizationName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getOrganizationName());
    }
    if (value.getShortCode() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getShortCode());
    }
  }

  private static Company readCompany(Cursor _cursor) {
    // Columns are found by name, so any SELECT returning these three columns works, whatever their
    // order. A missing column throws.
    final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
    final int _cursorIndexOfOrganizationName = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationName");
    final int _cursorIndexOfShortCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortCode");
    return new Company(_cursor.getString(_cursorIndexOfCompanyId), _cursor.getString(_cursorIndexOfOrganizationName), _cursor.getString(_cursorIndexOfShortCode));
  }

  private void write(Runnable statement) {
    // Room checks that no suspending transaction is in progress that this blocking transaction
    // would not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the statement throws, setTransactionSuccessful is skipped and endTransaction rolls
      // back, so a multi-row insert leaves no partial rows.
      statement.run();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private void execute(SharedSQLiteStatement shared, String shortCode) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so it goes
    // back for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = shared.acquire();
    // deleteAll passes null because its SQL has no placeholder, and binding index 1 there would be
    // out of range.
    if (shortCode != null) {
      _stmt.bindString(1, shortCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      shared.release(_stmt);
    }
  }

  @Override
  public void insert(final Company... obj) {
    // The vararg, list, single and collection inserts differ only in what they pass to the
    // adapter. Each runs one transaction for all its rows.
    write(() -> __insertionAdapterOfCompany.insert(obj));
  }

  @Override
  public void insert(final List<? extends Company> list) {
    write(() -> __insertionAdapterOfCompany.insert(list));
  }

  @Override
  public void insert(final Company obj) {
    write(() -> __insertionAdapterOfCompany.insert(obj));
  }

  @Override
  public void insertAll(final Collection<Company> companies) {
    write(() -> __insertionAdapterOfCompany.insert(companies));
  }

  @Override
  public void update(final Company obj) {
    // handle returns the count of changed rows, which is dropped here. An update whose companyId
    // matches no row changes nothing.
    write(() -> __updateAdapterOfCompany.handle(obj));
  }

  @Override
  public void delete(final Company obj) {
    write(() -> __deletionAdapterOfCompany.handle(obj));
  }

  @Override
  public void deleteByCode(final String shortCode) {
    execute(__preparedStmtOfDeleteByCode, shortCode);
  }

  @Override
  public void deleteAll() {
    execute(__preparedStmtOfDeleteAll, null);
  }

  @Override
  public LiveData<List<Company>> list() {
    // Ascending by shortCode. SQLite puts NULL codes before all others.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Company ORDER BY shortCode", 0);
    // true runs each evaluation in a transaction. Room reruns the callable when Company is
    // invalidated while the LiveData has active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Company"}, true, new Callable<List<Company>>() {
      @Override
      public List<Company> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Sized from getCount, so an empty table yields an empty list, not null.
            final List<Company> _result = new ArrayList<Company>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              _result.add(readCompany(_cursor));
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Company getByCode(final String shortCode) {
    // No LIMIT here: if several rows share the code, moveToFirst takes whichever row SQLite
    // returns first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Company WHERE shortCode=?", 1);
    _statement.bindString(1, shortCode);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // No match gives null, not an exception.
        final Company _result = _cursor.moveToFirst() ? readCompany(_cursor) : null;
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // This statement is used once, so it is released right after its cursor closes, unlike the
        // LiveData queries that keep theirs.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Company> getByCodeLive(final String shortCode) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Company WHERE shortCode=?", 1);
    // Bound once at creation, so this LiveData keeps watching the same code. Another code needs
    // another call.
    _statement.bindString(1, shortCode);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Company"}, true, new Callable<Company>() {
      @Override
      public Company call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // After the matching row is deleted, the next rerun emits null.
            final Company _result = _cursor.moveToFirst() ? readCompany(_cursor) : null;
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
