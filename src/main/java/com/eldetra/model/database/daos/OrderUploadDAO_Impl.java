/*
 * Implements the OrderUpload DAO with a cached insert adapter, a shared DELETE statement and two
 * lookups by orderId. Both lookups bind the id the same way and turn the first cursor row into an
 * OrderUpload through __readFirst. The Flowable version runs its query again after every
 * invalidation of the orderUpload table.
 */
package com.eldetra.model.database.daos;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.eldetra.model.database.entities.OrderUpload;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

/**
 * DAO for OrderUpload rows. The Flowable emits nothing while no row matches.
 */
public class OrderUploadDAO_Impl implements OrderUploadDAO {
  private final RoomDatabase __db;

  /**
   * Compiles its INSERT OR REPLACE once and reuses it for every insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOrderUpload;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OrderUploadDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderUpload = new EntityInsertionAdapter<OrderUpload>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `OrderUpload`(`orderId`,`hasError`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderUpload value) {
        // A null orderId binds NULL, and because the column is NOT NULL with no default, SQLite
        // refuses such a row.
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderId());
        }
        final int _tmp;
        // hasError is stored as 1 or 0, and __readFirst turns any nonzero value back into true.
        _tmp = value.getHasError() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM orderUpload";
        return _query;
      }
    };
  }

  @Override
  public void insert(OrderUpload orderUpload) {
    // A single-row insert in its own transaction, so a failure leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderUpload.insert(orderUpload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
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
  public Flowable<OrderUpload> getOrderFlowableById(String orderId) {
    final String _sql = "SELECT * FROM orderUpload WHERE orderId = ?";
    // Every run of the query reuses this bound statement, so it stays out of the pool until
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    // RxRoom.createFlowable watches "orderUpload" through the invalidation tracker and calls
    // call() once on subscription and again after each change to that table.
    return RxRoom.createFlowable(__db, new String[]{"orderUpload"}, new Callable<OrderUpload>() {
      @Override
      public OrderUpload call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // The cursor is closed after each run; the statement is not, because the next run needs
          // it.
          return __readFirst(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to the pool only once the callable is garbage collected, which
        // ends the Flowable's use of it.
        _statement.release();
      }
    });
  }

  /**
   * Runs synchronously on the calling thread. Returns null when no row matches.
   */
  @Override
  public OrderUpload getOrderById(String orderId) {
    final String _sql = "SELECT * FROM orderUpload WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    // The synchronous lookup releases its statement at once in the finally block, unlike the
    // Flowable one.
    final Cursor _cursor = __db.query(_statement);
    try {
      return __readFirst(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Only the first row is read; orderId is the primary key, so at most one row matches. A missing
   * column throws before the cursor moves.
   */
  private OrderUpload __readFirst(Cursor _cursor) {
    final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
    final int _cursorIndexOfHasError = _cursor.getColumnIndexOrThrow("hasError");
    final OrderUpload _result;
    if(_cursor.moveToFirst()) {
      final String _tmpOrderId;
      _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
      final boolean _tmpHasError;
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfHasError);
      // For example, a stored 1 gives true and a stored 0 gives false.
      _tmpHasError = _tmp != 0;
      _result = new OrderUpload(_tmpOrderId,_tmpHasError);
    } else {
      _result = null;
    }
    return _result;
  }
}
