/*
 * Implements the Wallpic insert with Room's insertion adapter. The constructor builds one adapter
 * that holds the INSERT OR REPLACE statement and its column binding. insertAll then runs the whole
 * list through that adapter inside a single database transaction.
 */
package com.eldetra.model.database.daos;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.eldetra.model.database.entities.Wallpic;

import java.util.List;

/**
 * DAO for Wallpic rows. A row with the same order and url replaces the stored one.
 */
public class WallpicsDAO_Impl implements WallpicsDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWallpic;

  public WallpicsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWallpic = new EntityInsertionAdapter<Wallpic>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Wallpic`(`url`,`orderId`,`copies`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wallpic value) {
        // A null url or copies is bound as SQL NULL; orderId is a primitive and is always bound as
        // a long.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        stmt.bindLong(2, value.getOrderId());
        if (value.getCopies() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCopies());
        }
      }
    };
  }

  @Override
  public void insertAll(List<Wallpic> wallpics) {
    // The transaction makes the batch all-or-nothing: if insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWallpic.insert(wallpics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
