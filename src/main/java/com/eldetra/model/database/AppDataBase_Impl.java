/*
 * Builds the SQLite schema for the six entity tables, opens the file through the configured
 * open-helper factory, and hands out lazily created DAO implementations that all share this
 * database object. Room calls createInvalidationTracker on construction and createOpenHelper on
 * init. On first creation RoomOpenHelper runs createAllTables and then onCreate; on every open it
 * runs onOpen, which starts change tracking so the RxRoom Flowables in the DAOs query again after
 * writes. clearAllTables empties every table in one transaction.
 */
package com.eldetra.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.eldetra.model.database.daos.AppDao;
import com.eldetra.model.database.daos.AppDao_Impl;
import com.eldetra.model.database.daos.FriendDiscountDAO;
import com.eldetra.model.database.daos.FriendDiscountDAO_Impl;
import com.eldetra.model.database.daos.HistoryOrderDAO;
import com.eldetra.model.database.daos.HistoryOrderDAO_Impl;
import com.eldetra.model.database.daos.ImageUploadDAO;
import com.eldetra.model.database.daos.ImageUploadDAO_Impl;
import com.eldetra.model.database.daos.OrderUploadDAO;
import com.eldetra.model.database.daos.OrderUploadDAO_Impl;
import com.eldetra.model.database.daos.PaymentDAO;
import com.eldetra.model.database.daos.PaymentDAO_Impl;
import com.eldetra.model.database.daos.WallpicsDAO;
import com.eldetra.model.database.daos.WallpicsDAO_Impl;

/**
 * Room implementation of AppDataBase, found by Room.databaseBuilder through its name. The tables
 * follow the entities and the queries of the DAO _Impl classes.
 */
public class AppDataBase_Impl extends AppDataBase {
  /**
   * The hash is written into room_master_table on creation and passed to RoomOpenHelper as both
   * the current and the legacy hash. When an existing file is opened, a stored hash that matches
   * neither makes the open fail, so the hash must change together with any table definition below.
   */
  private static final String IDENTITY_HASH = "7f52a12a5017f3c4445a7b1c3c52b882";

  /**
   * Volatile, so a DAO that one thread publishes inside the synchronized block is seen fully built
   * by threads that read it without the lock; the same holds for the six fields below.
   */
  private volatile HistoryOrderDAO _historyOrderDAO;

  private volatile ImageUploadDAO _imageUploadDAO;

  private volatile OrderUploadDAO _orderUploadDAO;

  private volatile FriendDiscountDAO _friendDiscountDAO;

  private volatile PaymentDAO _paymentDAO;

  private volatile WallpicsDAO _wallpicsDAO;

  private volatile AppDao _appDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to Delegate is the schema version that RoomOpenHelper compares with the file's
    // stored version, so it must equal the version in @Database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column lists and NOT NULL flags must agree with the entity fields and with the bind and
        // read code in the DAO implementations; here the primary key orderId is declared nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryOrder` (`orderId` INTEGER, `date` TEXT, `totalPrice` INTEGER, `finalPrice` INTEGER, `status` INTEGER, `count` INTEGER, PRIMARY KEY(`orderId`))");
        // transformation holds the JSON from DataTypeConverter. The columns without NOT NULL
        // (orderId, path, progress, imageType, transformation) are the only ones that accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageUpload` (`id` TEXT NOT NULL, `orderId` TEXT, `path` TEXT, `isUploaded` INTEGER NOT NULL, `progress` INTEGER, `imageType` INTEGER, `divideType` INTEGER NOT NULL, `divideIndex` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `maxScale` REAL NOT NULL, `maxScaleSplit` REAL NOT NULL, `copies` INTEGER NOT NULL, `transformation` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OrderUpload` (`orderId` TEXT NOT NULL, `hasError` INTEGER NOT NULL, PRIMARY KEY(`orderId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FriendDiscount` (`hashID` TEXT NOT NULL, `name` TEXT, `isUsed` INTEGER NOT NULL, PRIMARY KEY(`hashID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Payment` (`orderId` TEXT NOT NULL, `status` TEXT, `type` TEXT, PRIMARY KEY(`orderId`))");
        // The composite key (orderId, url) allows one row per url within an order, while the same
        // url may repeat across orders.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Wallpic` (`url` TEXT, `orderId` INTEGER NOT NULL, `copies` INTEGER, PRIMARY KEY(`orderId`, `url`))");
        // The master table holds the identity hash that later opens check. The fixed id 42
        // together with INSERT OR REPLACE keeps the table to a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + IDENTITY_HASH + "\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity tables; room_master_table stays, and the next createAllTables
        // overwrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `HistoryOrder`");
        _db.execSQL("DROP TABLE IF EXISTS `ImageUpload`");
        _db.execSQL("DROP TABLE IF EXISTS `OrderUpload`");
        _db.execSQL("DROP TABLE IF EXISTS `FriendDiscount`");
        _db.execSQL("DROP TABLE IF EXISTS `Payment`");
        _db.execSQL("DROP TABLE IF EXISTS `Wallpic`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added on the builder and is null when none were added;
        // onCreate runs only for a newly created file, before onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and tracking is started before user callbacks run, so the invalidation
        // tracker already sees any write a callback makes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      /**
       * Version 1 is the only schema, so there is no migration whose result could be checked.
       */
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // A null configuration.name gives an in-memory database, because the platform SQLiteOpenHelper
    // treats a null name that way.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists every table whose writes should wake observers. The tracker lower-cases names, so the
    // DAOs' lower-case "orderUpload" and "payment" match these entries.
    return new InvalidationTracker(this, "HistoryOrder","ImageUpload","OrderUpload","FriendDiscount","Payment","Wallpic");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes commit together, or none of them does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `HistoryOrder`");
      _db.execSQL("DELETE FROM `ImageUpload`");
      _db.execSQL("DELETE FROM `OrderUpload`");
      _db.execSQL("DELETE FROM `FriendDiscount`");
      _db.execSQL("DELETE FROM `Payment`");
      _db.execSQL("DELETE FROM `Wallpic`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends. The checkpoint writes WAL pages back to the main file,
      // and VACUUM is skipped while an outer transaction is still open, because SQLite refuses
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HistoryOrderDAO historyOrderDAO() {
    // Double-checked locking. The unlocked read serves every call after the first, and the second
    // check under the lock stops two threads that both saw null from creating two DAOs; every
    // accessor below follows the same pattern.
    if (_historyOrderDAO != null) {
      return _historyOrderDAO;
    } else {
      synchronized(this) {
        if(_historyOrderDAO == null) {
          _historyOrderDAO = new HistoryOrderDAO_Impl(this);
        }
        return _historyOrderDAO;
      }
    }
  }

  @Override
  public ImageUploadDAO imageUploadDAO() {
    if (_imageUploadDAO != null) {
      return _imageUploadDAO;
    } else {
      synchronized(this) {
        if(_imageUploadDAO == null) {
          _imageUploadDAO = new ImageUploadDAO_Impl(this);
        }
        return _imageUploadDAO;
      }
    }
  }

  @Override
  public OrderUploadDAO orderUploadDAO() {
    if (_orderUploadDAO != null) {
      return _orderUploadDAO;
    } else {
      synchronized(this) {
        if(_orderUploadDAO == null) {
          _orderUploadDAO = new OrderUploadDAO_Impl(this);
        }
        return _orderUploadDAO;
      }
    }
  }

  @Override
  public FriendDiscountDAO friendDiscountDAO() {
    if (_friendDiscountDAO != null) {
      return _friendDiscountDAO;
    } else {
      synchronized(this) {
        if(_friendDiscountDAO == null) {
          _friendDiscountDAO = new FriendDiscountDAO_Impl(this);
        }
        return _friendDiscountDAO;
      }
    }
  }

  @Override
  public PaymentDAO paymentDAO() {
    if (_paymentDAO != null) {
      return _paymentDAO;
    } else {
      synchronized(this) {
        if(_paymentDAO == null) {
          _paymentDAO = new PaymentDAO_Impl(this);
        }
        return _paymentDAO;
      }
    }
  }

  @Override
  public WallpicsDAO wallpicsDAO() {
    if (_wallpicsDAO != null) {
      return _wallpicsDAO;
    } else {
      synchronized(this) {
        if(_wallpicsDAO == null) {
          _wallpicsDAO = new WallpicsDAO_Impl(this);
        }
        return _wallpicsDAO;
      }
    }
  }

  @Override
  public AppDao appDao() {
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }
}
