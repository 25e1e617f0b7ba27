/*
 * Writes FriendDiscount rows through a cached insert statement and clears the table through a
 * shared prepared DELETE; each runs inside its own transaction on the owning database.
 */
package com.eldetra.model.database.daos;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.eldetra.model.database.entities.FriendDiscount;

import java.util.List;

/**
 * DAO for FriendDiscount rows.
 */
public class FriendDiscountDAO_Impl implements FriendDiscountDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFriendDiscount;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FriendDiscountDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds columns 1 to 3 in the order of the INSERT column list; reordering either side puts
    // values into the wrong columns.
    this.__insertionAdapterOfFriendDiscount = new EntityInsertionAdapter<FriendDiscount>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FriendDiscount`(`hashID`,`name`,`isUsed`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendDiscount value) {
        if (value.getHashID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHashID());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final int _tmp;
        // SQLite has no boolean type, so isUsed is stored as 1 or 0.
        _tmp = value.isUsed() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM friendDiscount";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<FriendDiscount> discounts) {
    // One transaction covers the whole list, so if any row fails none of them is written; an empty
    // list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFriendDiscount.insert(discounts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // acquire reuses the compiled DELETE when it is free; the release in finally hands it back
    // even if the delete throws.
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
}
