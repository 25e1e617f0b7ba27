/*
 * Implements the Payment DAO with a cached INSERT OR REPLACE adapter, a shared prepared DELETE and
 * a Flowable lookup by orderId. The insert and the delete each run in their own transaction. The
 * lookup keeps its bound statement for as long as the Flowable's callable lives.
 */
package com.eldetra.model.database.daos;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.eldetra.model.database.entities.Payment;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

/**
 * DAO for Payment rows. The Flowable emits each time the payment table changes and a row for the
 * order exists.
 */
public class PaymentDAO_Impl implements PaymentDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPayment;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PaymentDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds orderId, status and type to positions 1 to 3 in the INSERT column order; a null status
    // or type is stored as NULL.
    this.__insertionAdapterOfPayment = new EntityInsertionAdapter<Payment>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Payment`(`orderId`,`status`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Payment value) {
        // A null orderId hits the NOT NULL column, which has no default, so SQLite refuses the
        // row.
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatus());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM payment";
        return _query;
      }
    };
  }

  @Override
  public void insert(Payment payment) {
    // One row per transaction; replacing an existing payment for the same orderId happens inside
    // it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPayment.insert(payment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The compiled DELETE is reused across calls and released in finally after the transaction
    // ends, even on failure.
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
  public Flowable<Payment> getPaymentFlowableByOrderId(String orderId) {
    final String _sql = "SELECT * FROM payment WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    // Lower-case "payment" matches the tracker's "Payment" because the tracker lower-cases table
    // names; call() runs on subscription and after each write to the table.
    return RxRoom.createFlowable(__db, new String[]{"payment"}, new Callable<Payment>() {
      @Override
      public Payment call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final Payment _result;
          // orderId is the primary key, so moveToFirst sees the only match; with no match call()
          // returns null.
          if(_cursor.moveToFirst()) {
            final String _tmpOrderId;
            _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _result = new Payment(_tmpOrderId,_tmpStatus,_tmpType);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor after each run frees it, while the statement stays bound for the
          // next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, because every run reuses the same bound
        // statement.
        _statement.release();
      }
    });
  }
}
