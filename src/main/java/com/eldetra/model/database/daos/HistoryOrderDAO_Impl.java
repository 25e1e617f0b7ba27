/*
 * Stores HistoryOrder entities in a Room database and streams them back out. The constructor
 * builds one insertion adapter, which maps the entity's six properties onto statement slots 1 to 6
 * in column order. insertAll runs that adapter over a whole list inside one transaction.
 * getHistoryOrderFlowable wraps a full-table select in a Flowable that RxRoom re-runs whenever the
 * historyOrder table is reported changed. Each run rebuilds every row through the entity's
 * six-argument constructor, and both paths share the RoomDatabase passed in.
 */
package com.eldetra.model.database.daos;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.eldetra.model.database.entities.HistoryOrder;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class HistoryOrderDAO_Impl implements HistoryOrderDAO {
  private final RoomDatabase __db;

  /**
   * Reused by every insertAll call. The statement uses INSERT OR REPLACE, so a row that breaks a
   * uniqueness constraint replaces the stored row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHistoryOrder;

  public HistoryOrderDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryOrder = new EntityInsertionAdapter<HistoryOrder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `HistoryOrder`(`orderId`,`date`,`totalPrice`,`finalPrice`,`status`,`count`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryOrder value) {
        // Each nullable getter is checked before binding: null becomes SQL NULL, otherwise the
        // boxed value is unboxed. Slot numbers must match the column order written in createQuery.
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOrderId());
        }
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getTotalPrice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTotalPrice());
        }
        if (value.getFinalPrice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getFinalPrice());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStatus());
        }
        if (value.getCount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCount());
        }
      }
    };
  }

  @Override
  public void insertAll(List<HistoryOrder> HistoryOrder) {
    // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back every
    // row already written from this list. An empty list opens and commits a transaction that
    // writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryOrder.insert(HistoryOrder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<HistoryOrder>> getHistoryOrderFlowable() {
    final String _sql = "SELECT * FROM historyOrder";
    // The query has no bind arguments, hence the count of 0. The statement lives as long as the
    // Flowable and is released in finalize rather than after the first run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom observes the named table and calls this Callable again after each change to it,
    // emitting a fresh full list each time.
    return RxRoom.createFlowable(__db, new String[]{"historyOrder"}, new Callable<List<HistoryOrder>>() {
      @Override
      public List<HistoryOrder> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are located by name on each run, so a renamed or dropped column makes
          // getColumnIndexOrThrow throw instead of reading the wrong data.
          final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTotalPrice = _cursor.getColumnIndexOrThrow("totalPrice");
          final int _cursorIndexOfFinalPrice = _cursor.getColumnIndexOrThrow("finalPrice");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final List<HistoryOrder> _result = new ArrayList<HistoryOrder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryOrder _item;
            final Integer _tmpOrderId;
            // isNull is checked before getInt so a SQL NULL stays null and is not confused with a
            // stored 0. The date column is read with getString and has no such check.
            if (_cursor.isNull(_cursorIndexOfOrderId)) {
              _tmpOrderId = null;
            } else {
              _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
            }
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final Integer _tmpTotalPrice;
            if (_cursor.isNull(_cursorIndexOfTotalPrice)) {
              _tmpTotalPrice = null;
            } else {
              _tmpTotalPrice = _cursor.getInt(_cursorIndexOfTotalPrice);
            }
            final Integer _tmpFinalPrice;
            if (_cursor.isNull(_cursorIndexOfFinalPrice)) {
              _tmpFinalPrice = null;
            } else {
              _tmpFinalPrice = _cursor.getInt(_cursorIndexOfFinalPrice);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final Integer _tmpCount;
            if (_cursor.isNull(_cursorIndexOfCount)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            }
            _item = new HistoryOrder(_tmpOrderId,_tmpDate,_tmpTotalPrice,_tmpFinalPrice,_tmpStatus,_tmpCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even when a lookup or constructor throws
          // partway through the rows.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
