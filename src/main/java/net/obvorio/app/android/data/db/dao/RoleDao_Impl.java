/*
 * Carries out the RoleDao operations on the Role table, keyed by its numeric id. Whole-object
 * writes go through entity adapters inside write, and deletes by id or of all rows use shared
 * statements. Single-row reads go through queryOne, which owns and releases its statement. List
 * reads go through liveList, which wraps a query in LiveData that reruns when Role changes.
 * bindRole and readRole keep column positions and names in one place.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import net.obvorio.app.android.vo.Role;

/**
 * Data access for the Role table, keyed by id. Every write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoleDao_Impl extends RoleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Role> __insertionAdapterOfRole;

  private final EntityDeletionOrUpdateAdapter<Role> __deletionAdapterOfRole;

  private final EntityDeletionOrUpdateAdapter<Role> __updateAdapterOfRole;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RoleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRole = new EntityInsertionAdapter<Role>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE on id: saving a role with an existing id overwrites its name.
        return "INSERT OR REPLACE INTO `Role` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Role value) {
        bindRole(stmt, value);
      }
    };
    this.__deletionAdapterOfRole = new EntityDeletionOrUpdateAdapter<Role>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Role` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Role value) {
        // Only the id picks the row to delete.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRole = new EntityDeletionOrUpdateAdapter<Role>(__db) {
      @Override
      public String createQuery() {
        // Slot 3 is the old id to match. bindRole writes the same id to slot 1, so the key stays.
        return "UPDATE OR ABORT `Role` SET `id` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Role value) {
        bindRole(stmt, value);
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Role WHERE id=?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Role";
      }
    };
  }

  private static void bindRole(SupportSQLiteStatement stmt, Role value) {
    // The id is always bound. The name binds NULL when absent.
    stmt.bindLong(1, value.getId());
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
  }

  private static Role readRole(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    // A NULL name in the table comes back as null from getString.
    return new Role(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName));
  }

  private void write(Runnable statement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      statement.run();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Takes ownership of the statement and releases it in finally, so callers must not reuse it
  // afterwards.
  private Role queryOne(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Reads only the first row. No match gives null.
        final Role _result = _cursor.moveToFirst() ? readRole(_cursor) : null;
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // inTransaction makes Room wrap each rerun in a transaction: list passes false and listAllByIds
  // passes true. The statement is released only when the callable is finalized.
  private LiveData<List<Role>> liveList(final RoomSQLiteQuery _statement, final boolean inTransaction) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"Role"}, inTransaction, new Callable<List<Role>>() {
      @Override
      public List<Role> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Role> _result = new ArrayList<Role>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readRole(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insert(final Role... obj) {
    write(() -> __insertionAdapterOfRole.insert(obj));
  }

  @Override
  public void insert(final List<? extends Role> list) {
    write(() -> __insertionAdapterOfRole.insert(list));
  }

  @Override
  public void insert(final Role obj) {
    write(() -> __insertionAdapterOfRole.insert(obj));
  }

  @Override
  public void insertAll(final Collection<Role> roles) {
    write(() -> __insertionAdapterOfRole.insert(roles));
  }

  @Override
  public void update(final Role obj) {
    write(() -> __updateAdapterOfRole.handle(obj));
  }

  @Override
  public void delete(final Role obj) {
    write(() -> __deletionAdapterOfRole.handle(obj));
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is free for the next call even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public LiveData<List<Role>> list() {
    // Sorted by name. Roles with a null name come first.
    return liveList(RoomSQLiteQuery.acquire("SELECT * FROM Role ORDER BY name", 0), false);
  }

  // A null id binds NULL, which no row equals, so the answer is null.
  @Override
  public Role get(final Long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Role WHERE id=?", 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, id);
    }
    return queryOne(_statement);
  }

  @Override
  public Role getByName(final String name) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Role WHERE name=?", 1);
    // If several roles share a name, queryOne returns only the first row SQLite yields.
    _statement.bindString(1, name);
    return queryOne(_statement);
  }

  @Override
  public LiveData<List<Role>> listAllByIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Role WHERE id IN (");
    // One placeholder per id. For ids [3, 7] the SQL is SELECT * FROM Role WHERE id IN (?,?) with
    // two arguments. An empty list gives IN (), which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), ids.size());
    int _argIndex = 1;
    for (Long _item : ids) {
      // Null entries bind NULL, which IN never matches, so they add no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The number of ids is fixed into the SQL when the LiveData is made, so a different set of ids
    // needs a new call.
    return liveList(_statement, true);
  }
}
