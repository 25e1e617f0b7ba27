/*
 * Persists ImageUpload entities in a Room database and reads them back. One shared
 * DataTypeConverter turns the entity's Transformation into a string column and back. The
 * constructor prepares three reusable statements: an insert-or-replace, an update keyed by id, and
 * a delete of every row. Each write method runs its statement in a transaction that commits only
 * if no exception escapes. Three readers share the same row-to-entity mapping: a Flowable that
 * re-queries when the imageUpload table changes, a Single for an order's rows with isUploaded = 0,
 * and a synchronous lookup by id that returns null when nothing matches.
 */
package com.eldetra.model.database.daos;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.eldetra.model.database.DataTypeConverter;
import com.eldetra.model.database.entities.ImageUpload;
import com.eldetra.ui.views.krop.Transformation;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ImageUploadDAO_Impl implements ImageUploadDAO {
  private final RoomDatabase __db;

  /**
   * The same instance serializes the transformation when binding and parses it when reading. The
   * two directions must stay inverse for a stored row to come back equal.
   */
  private final DataTypeConverter __dataTypeConverter = new DataTypeConverter();

  /**
   * Reused by insertAll. INSERT OR REPLACE means a row that breaks a uniqueness constraint
   * overwrites the stored row instead of raising an error.
   */
  private final EntityInsertionAdapter __insertionAdapterOfImageUpload;

  /**
   * Binds fifteen slots: the fourteen column values, then the entity's current id again for the
   * WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfImageUpload;

  /**
   * Hands out one compiled DELETE statement, which must be handed back through release after each
   * acquire.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ImageUploadDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImageUpload = new EntityInsertionAdapter<ImageUpload>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ImageUpload`(`id`,`orderId`,`path`,`isUploaded`,`progress`,`imageType`,`divideType`,`divideIndex`,`width`,`height`,`maxScale`,`maxScaleSplit`,`copies`,`transformation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImageUpload value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrderId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        // SQLite has no boolean type, so isUploaded is stored as 1 or 0. The readers turn any
        // nonzero value back into true.
        final int _tmp;
        _tmp = value.isUploaded() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getProgress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getProgress());
        }
        if (value.getImageType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getImageType());
        }
        // These seven values come from primitive getters, so they need no null check. The ints go
        // through bindLong, and the two floats are widened to double exactly for bindDouble.
        stmt.bindLong(7, value.getDivideType());
        stmt.bindLong(8, value.getDivideIndex());
        stmt.bindLong(9, value.getWidth());
        stmt.bindLong(10, value.getHeight());
        stmt.bindDouble(11, value.getMaxScale());
        stmt.bindDouble(12, value.getMaxScaleSplit());
        stmt.bindLong(13, value.getCopies());
        // The converter turns the Transformation into a string. If it returns null, the column is
        // bound as NULL.
        final String _tmp_1 = __dataTypeConverter.fromTransformation(value.getTransformation());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
      }
    };
    this.__updateAdapterOfImageUpload = new EntityDeletionOrUpdateAdapter<ImageUpload>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation abort the statement with an exception. Slot
        // 15 picks the row, and slot 1 rebinds the same id, so the key itself never changes. A
        // null id binds NULL into the WHERE clause, and because NULL = NULL is not true in SQL, no
        // row is updated.
        return "UPDATE OR ABORT `ImageUpload` SET `id` = ?,`orderId` = ?,`path` = ?,`isUploaded` = ?,`progress` = ?,`imageType` = ?,`divideType` = ?,`divideIndex` = ?,`width` = ?,`height` = ?,`maxScale` = ?,`maxScaleSplit` = ?,`copies` = ?,`transformation` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImageUpload value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrderId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        final int _tmp;
        _tmp = value.isUploaded() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getProgress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getProgress());
        }
        if (value.getImageType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getImageType());
        }
        stmt.bindLong(7, value.getDivideType());
        stmt.bindLong(8, value.getDivideIndex());
        stmt.bindLong(9, value.getWidth());
        stmt.bindLong(10, value.getHeight());
        stmt.bindDouble(11, value.getMaxScale());
        stmt.bindDouble(12, value.getMaxScaleSplit());
        stmt.bindLong(13, value.getCopies());
        final String _tmp_1 = __dataTypeConverter.fromTransformation(value.getTransformation());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        // Slot 15 feeds the WHERE clause and repeats the id bound in slot 1.
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM imageUpload";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ImageUpload> images) {
    // If any insert throws, endTransaction rolls back every row already written from this list. An
    // empty list still opens and commits a transaction with no writes.
    __db.beginTransaction();
    try {
      __insertionAdapterOfImageUpload.insert(images);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateImageUpload(ImageUpload imageUpload) {
    // Updates at most the row whose id matches the entity. If no row has that id, nothing changes
    // and the transaction still commits.
    __db.beginTransaction();
    try {
      __updateAdapterOfImageUpload.handle(imageUpload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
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
  public Flowable<List<ImageUpload>> getImagesUploadFlowableByOrderId(String orderId) {
    final String _sql = "SELECT * FROM imageUpload WHERE orderId = ?";
    // One bind slot, for orderId. A null orderId binds NULL, and because orderId = NULL is never
    // true in SQL, the query then returns an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    // The bound statement is kept for the Flowable's lifetime. Each change to the imageUpload
    // table re-runs the query with the same orderId and emits the order's full list, uploaded rows
    // included.
    return RxRoom.createFlowable(__db, new String[]{"imageUpload"}, new Callable<List<ImageUpload>>() {
      @Override
      public List<ImageUpload> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are located by name on every run, so a renamed or dropped column throws here
          // rather than mapping values into the wrong fields.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
          final int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("imageType");
          final int _cursorIndexOfDivideType = _cursor.getColumnIndexOrThrow("divideType");
          final int _cursorIndexOfDivideIndex = _cursor.getColumnIndexOrThrow("divideIndex");
          final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfMaxScale = _cursor.getColumnIndexOrThrow("maxScale");
          final int _cursorIndexOfMaxScaleSplit = _cursor.getColumnIndexOrThrow("maxScaleSplit");
          final int _cursorIndexOfCopies = _cursor.getColumnIndexOrThrow("copies");
          final int _cursorIndexOfTransformation = _cursor.getColumnIndexOrThrow("transformation");
          // The list is sized from the cursor's row count, and each moveToNext adds one entity. No
          // matching rows gives an empty list.
          final List<ImageUpload> _result = new ArrayList<ImageUpload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageUpload _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpOrderId;
            _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final boolean _tmpIsUploaded;
            final int _tmp;
            // Read as an int: 0 becomes false, and any other value, including the 1 the binders
            // write, becomes true.
            _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
            _tmpIsUploaded = _tmp != 0;
            final Integer _tmpProgress;
            // progress and imageType are the only nullable numbers, so only they are checked with
            // isNull before getInt; null stays distinct from 0.
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            }
            final Integer _tmpImageType;
            if (_cursor.isNull(_cursorIndexOfImageType)) {
              _tmpImageType = null;
            } else {
              _tmpImageType = _cursor.getInt(_cursorIndexOfImageType);
            }
            // divideType through copies are held as primitives in the entity and are read without
            // a null check.
            final int _tmpDivideType;
            _tmpDivideType = _cursor.getInt(_cursorIndexOfDivideType);
            final int _tmpDivideIndex;
            _tmpDivideIndex = _cursor.getInt(_cursorIndexOfDivideIndex);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final float _tmpMaxScale;
            _tmpMaxScale = _cursor.getFloat(_cursorIndexOfMaxScale);
            final float _tmpMaxScaleSplit;
            _tmpMaxScaleSplit = _cursor.getFloat(_cursorIndexOfMaxScaleSplit);
            final int _tmpCopies;
            _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
            final Transformation _tmpTransformation;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTransformation);
            // The stored string goes back through the same converter the binders used to write it.
            _tmpTransformation = __dataTypeConverter.toTransformation(_tmp_1);
            _item = new ImageUpload(_tmpId,_tmpOrderId,_tmpPath,_tmpIsUploaded,_tmpProgress,_tmpImageType,_tmpDivideType,_tmpDivideIndex,_tmpWidth,_tmpHeight,_tmpMaxScale,_tmpMaxScaleSplit,_tmpCopies,_tmpTransformation);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a failing lookup or conversion does not leave the cursor open.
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
  public Single<List<ImageUpload>> getImagesForUploadByOrderId(String orderId) {
    // isUploaded = 0 matches the false value the binders write, so only the order's images still
    // waiting to upload are returned.
    final String _sql = "SELECT * FROM imageUpload WHERE orderId = ? AND isUploaded = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    // Emits one list per run and then completes. An order with no pending images produces an empty
    // list, not an error.
    return Single.fromCallable(new Callable<List<ImageUpload>>() {
      @Override
      public List<ImageUpload> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Same name-based column lookup and row mapping as the Flowable reader above; any change
          // to the entity's columns has to be made in every reader.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
          final int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("imageType");
          final int _cursorIndexOfDivideType = _cursor.getColumnIndexOrThrow("divideType");
          final int _cursorIndexOfDivideIndex = _cursor.getColumnIndexOrThrow("divideIndex");
          final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfMaxScale = _cursor.getColumnIndexOrThrow("maxScale");
          final int _cursorIndexOfMaxScaleSplit = _cursor.getColumnIndexOrThrow("maxScaleSplit");
          final int _cursorIndexOfCopies = _cursor.getColumnIndexOrThrow("copies");
          final int _cursorIndexOfTransformation = _cursor.getColumnIndexOrThrow("transformation");
          final List<ImageUpload> _result = new ArrayList<ImageUpload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageUpload _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpOrderId;
            _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final boolean _tmpIsUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
            _tmpIsUploaded = _tmp != 0;
            final Integer _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            }
            final Integer _tmpImageType;
            if (_cursor.isNull(_cursorIndexOfImageType)) {
              _tmpImageType = null;
            } else {
              _tmpImageType = _cursor.getInt(_cursorIndexOfImageType);
            }
            final int _tmpDivideType;
            _tmpDivideType = _cursor.getInt(_cursorIndexOfDivideType);
            final int _tmpDivideIndex;
            _tmpDivideIndex = _cursor.getInt(_cursorIndexOfDivideIndex);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final float _tmpMaxScale;
            _tmpMaxScale = _cursor.getFloat(_cursorIndexOfMaxScale);
            final float _tmpMaxScaleSplit;
            _tmpMaxScaleSplit = _cursor.getFloat(_cursorIndexOfMaxScaleSplit);
            final int _tmpCopies;
            _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
            final Transformation _tmpTransformation;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTransformation);
            _tmpTransformation = __dataTypeConverter.toTransformation(_tmp_1);
            _item = new ImageUpload(_tmpId,_tmpOrderId,_tmpPath,_tmpIsUploaded,_tmpProgress,_tmpImageType,_tmpDivideType,_tmpDivideIndex,_tmpWidth,_tmpHeight,_tmpMaxScale,_tmpMaxScaleSplit,_tmpCopies,_tmpTransformation);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when mapping a row throws.
          _cursor.close();
        }
      }

      // Released only when this callable is collected, so a second subscription re-runs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public ImageUpload getImageById(String id) {
    final String _sql = "SELECT * FROM imageUpload WHERE id = ?";
    // One bind slot, for id. A null id binds NULL, which matches no row, so the method returns
    // null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs at once on the calling thread, outside any transaction, and does not observe later
    // changes to the table.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("imageType");
      final int _cursorIndexOfDivideType = _cursor.getColumnIndexOrThrow("divideType");
      final int _cursorIndexOfDivideIndex = _cursor.getColumnIndexOrThrow("divideIndex");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfMaxScale = _cursor.getColumnIndexOrThrow("maxScale");
      final int _cursorIndexOfMaxScaleSplit = _cursor.getColumnIndexOrThrow("maxScaleSplit");
      final int _cursorIndexOfCopies = _cursor.getColumnIndexOrThrow("copies");
      final int _cursorIndexOfTransformation = _cursor.getColumnIndexOrThrow("transformation");
      final ImageUpload _result;
      // Only the first row is read; if the cursor is empty, the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final boolean _tmpIsUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp != 0;
        final Integer _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        }
        final Integer _tmpImageType;
        if (_cursor.isNull(_cursorIndexOfImageType)) {
          _tmpImageType = null;
        } else {
          _tmpImageType = _cursor.getInt(_cursorIndexOfImageType);
        }
        final int _tmpDivideType;
        _tmpDivideType = _cursor.getInt(_cursorIndexOfDivideType);
        final int _tmpDivideIndex;
        _tmpDivideIndex = _cursor.getInt(_cursorIndexOfDivideIndex);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final float _tmpMaxScale;
        _tmpMaxScale = _cursor.getFloat(_cursorIndexOfMaxScale);
        final float _tmpMaxScaleSplit;
        _tmpMaxScaleSplit = _cursor.getFloat(_cursorIndexOfMaxScaleSplit);
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final Transformation _tmpTransformation;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTransformation);
        _tmpTransformation = __dataTypeConverter.toTransformation(_tmp_1);
        _result = new ImageUpload(_tmpId,_tmpOrderId,_tmpPath,_tmpIsUploaded,_tmpProgress,_tmpImageType,_tmpDivideType,_tmpDivideIndex,_tmpWidth,_tmpHeight,_tmpMaxScale,_tmpMaxScaleSplit,_tmpCopies,_tmpTransformation);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement is used only once, so it is released straight after the cursor closes. Both
      // happen in finally so an exception cannot keep either one held.
      _statement.release();
    }
  }
}
