/*
 * Runs the wallpic lookup by order id and builds one HistoryWallpic per cursor row, in cursor
 * order.
 */
package com.eldetra.model.database.daos;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.eldetra.model.database.entities.HistoryWallpic;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads Wallpic rows as HistoryWallpic.
 */
public class AppDao_Impl implements AppDao {
  private final RoomDatabase __db;

  public AppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Runs synchronously on the calling thread. A null orderId matches no row.
   */
  @Override
  public List<HistoryWallpic> getWallpics(Integer orderId) {
    final String _sql = "SELECT * FROM wallpic WHERE orderId = ?";
    // Borrowed from RoomSQLiteQuery's shared pool with room for one argument; the release in the
    // finally block returns it even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The int widens to long and is compared with the INTEGER orderId column.
      _statement.bindLong(_argIndex, orderId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are looked up once; a missing column throws IllegalArgumentException before any
      // row is read.
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
      final int _cursorIndexOfCopies = _cursor.getColumnIndexOrThrow("copies");
      // Sized from the row count; zero rows give an empty list, never null.
      final List<HistoryWallpic> _result = new ArrayList<HistoryWallpic>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryWallpic _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpOrderId;
        _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
        final Integer _tmpCopies;
        // copies is nullable, so isNull keeps a stored NULL apart from 0. url may come back null,
        // and orderId is NOT NULL, so it is read directly.
        if (_cursor.isNull(_cursorIndexOfCopies)) {
          _tmpCopies = null;
        } else {
          _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        }
        _item = new HistoryWallpic(_tmpUrl,_tmpOrderId,_tmpCopies);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
