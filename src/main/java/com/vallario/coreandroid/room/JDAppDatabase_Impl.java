/*
 * Provides the concrete database behind JDAppDatabase. It hands out one lazily built DAO each for
 * favorites and store configuration, tells the invalidation tracker which two tables to watch, and
 * builds the open helper that creates, drops, migrates and validates the FavoriteEntity and
 * StoreConfig tables. When the database opens, the helper delegate stores the handle in mDatabase,
 * starts the invalidation tracker and then notifies registered callbacks. clearAllTables empties
 * both tables in one transaction, then checkpoints the write-ahead log and vacuums the file.
 */
package com.vallario.coreandroid.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class JDAppDatabase_Impl extends JDAppDatabase {
    /**
     * Volatile so that a thread seeing a non-null value on the unlocked fast path also sees a
     * fully constructed DAO; both fields use double-checked locking on this instance.
     */
    private volatile dao.FavoriteDao favoriteDao;
    private volatile dao.StoreConfigDao storeConfigDao;

    @Override // com.vallario.coreandroid.room.JDAppDatabase
    public dao.FavoriteDao favoriteDao() {
        dao.FavoriteDao favoriteDao;
        // Fast path: once the DAO exists, callers return it without taking the lock.
        if (this.favoriteDao != null) {
            return this.favoriteDao;
        }
        synchronized (this) {
            // Checked again under the lock because another thread may have created the DAO between
            // the first check and acquiring the lock; without this second check two instances
            // could be built and one of them lost.
            if (this.favoriteDao == null) {
                this.favoriteDao = new dao.FavoriteDaoImpl(this);
            }
            // Copied into a local while still holding the lock, so the method returns the exact
            // instance it read under synchronization.
            favoriteDao = this.favoriteDao;
        }
        return favoriteDao;
    }

    @Override // com.vallario.coreandroid.room.JDAppDatabase
    public dao.StoreConfigDao storeConfigDao() {
        dao.StoreConfigDao storeConfigDao;
        if (this.storeConfigDao != null) {
            return this.storeConfigDao;
        }
        synchronized (this) {
            // Same double-checked pattern as favoriteDao, sharing the same lock on this instance.
            if (this.storeConfigDao == null) {
                this.storeConfigDao = new dao.StoreConfigDaoImpl(this);
            }
            storeConfigDao = this.storeConfigDao;
        }
        return storeConfigDao;
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps declare no shadow tables and no views; the table names must match
        // those created in createAllTables, or writes to a table would not notify its observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "FavoriteEntity", "StoreConfig");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 4; the two hashes are the current and legacy identity hashes.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // The primary key is the composite (productId, styleId, colorId), while id is a
                // nullable plain INTEGER outside the key. Rows are therefore unique per product,
                // style and colour combination, not per id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteEntity` (`id` INTEGER, `colorId` TEXT NOT NULL, `dateAdded` INTEGER NOT NULL, `imageURL` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `isInSync` INTEGER NOT NULL, `isOnSale` INTEGER NOT NULL, `isPriceMarked` INTEGER NOT NULL, `listPrice` TEXT NOT NULL, `name` TEXT, `productId` TEXT NOT NULL, `salePrice` TEXT NOT NULL, `styleId` TEXT NOT NULL, `appSalesText` TEXT NOT NULL, PRIMARY KEY(`productId`, `styleId`, `colorId`))");
                // Any column change here must be mirrored in onValidateSchema and in the identity
                // hash, or existing installs fail validation on open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StoreConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bopisAdditionalPickupInstructions` TEXT, `visitedPlaceName` TEXT, `inStoreModeEnabled` INTEGER NOT NULL, `tryOnEnabled` INTEGER NOT NULL, `pricingAppEnabled` INTEGER NOT NULL, `rfidAppEnabled` INTEGER NOT NULL, `selfCheckout` INTEGER NOT NULL, `arrivalTimeInMilliseconds` INTEGER NOT NULL, `storePickupLocations` TEXT, `name` TEXT, `storeId` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `city` TEXT, `state` TEXT, `currentDistance` REAL, `type` TEXT, `address1` TEXT, `address2` TEXT, `zipCode` TEXT, `phoneNumber` TEXT, `todayOpenHours` TEXT, `visitStart` INTEGER, `storeNumber` TEXT, `placeName` TEXT, `tryOnProductDisplayName` TEXT, `tryOnProductImageUrl` TEXT, `tryOnId` TEXT, `locationName` TEXT, `rawStatus` TEXT)");
                // Room's bookkeeping table holds a single row, id 42, whose identity_hash is
                // compared on later opens against the hash passed to RoomOpenHelper.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored hash must equal the first hash string given to RoomOpenHelper at the
                // end of createOpenHelper.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c02ad09b6892fce4fdd283a8e43e523')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `FavoriteEntity`");
                db.execSQL("DROP TABLE IF EXISTS `StoreConfig`");
                // Callbacks are optional, so a null list just skips notification; the same guard
                // appears in onCreate and onOpen.
                if (JDAppDatabase_Impl.this.mCallbacks != null) {
                    int size = JDAppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Runs only after both tables are dropped, so callbacks see the database
                        // in its emptied state.
                        JDAppDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase db) {
                if (JDAppDatabase_Impl.this.mCallbacks != null) {
                    int size = JDAppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        JDAppDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored before the tracker is initialised, so anything that touches
                // mDatabase during initialisation or in callbacks finds it set.
                JDAppDatabase_Impl.this.mDatabase = db;
                // Starting the tracker before user callbacks means writes made inside those onOpen
                // callbacks are already observed.
                JDAppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (JDAppDatabase_Impl.this.mCallbacks != null) {
                    int size = JDAppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        JDAppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before migration statements run, so
                // migrations are not slowed or broken by triggers on tables they alter.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each Column takes name, type, notNull, primary-key position, default value and
                // origin. Position 0 means the column is not in the key; productId 1, styleId 2
                // and colorId 3 reproduce the order of PRIMARY KEY(productId, styleId, colorId).
                // Here id is notNull false, matching its nullable declaration.
                HashMap favoriteColumns = new HashMap(15);
                favoriteColumns.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, 1));
                favoriteColumns.put("colorId", new TableInfo.Column("colorId", "TEXT", true, 3, null, 1));
                favoriteColumns.put("dateAdded", new TableInfo.Column("dateAdded", "INTEGER", true, 0, null, 1));
                favoriteColumns.put("imageURL", new TableInfo.Column("imageURL", "TEXT", true, 0, null, 1));
                favoriteColumns.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, 1));
                favoriteColumns.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
                favoriteColumns.put("isInSync", new TableInfo.Column("isInSync", "INTEGER", true, 0, null, 1));
                favoriteColumns.put("isOnSale", new TableInfo.Column("isOnSale", "INTEGER", true, 0, null, 1));
                favoriteColumns.put("isPriceMarked", new TableInfo.Column("isPriceMarked", "INTEGER", true, 0, null, 1));
                favoriteColumns.put("listPrice", new TableInfo.Column("listPrice", "TEXT", true, 0, null, 1));
                favoriteColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                favoriteColumns.put("productId", new TableInfo.Column("productId", "TEXT", true, 1, null, 1));
                favoriteColumns.put("salePrice", new TableInfo.Column("salePrice", "TEXT", true, 0, null, 1));
                favoriteColumns.put("styleId", new TableInfo.Column("styleId", "TEXT", true, 2, null, 1));
                favoriteColumns.put("appSalesText", new TableInfo.Column("appSalesText", "TEXT", true, 0, null, 1));
                HashSet favoriteForeignKeys = new HashSet(0);
                HashSet favoriteIndices = new HashSet(0);
                TableInfo expectedFavorite = new TableInfo("FavoriteEntity", favoriteColumns, favoriteForeignKeys, favoriteIndices);
                // Reads the live table layout from SQLite; equals compares columns, foreign keys
                // and indices, so an extra index or a changed nullability counts as a mismatch.
                TableInfo existingFavorite = TableInfo.read(db, "FavoriteEntity");
                if (!expectedFavorite.equals(existingFavorite)) {
                    // Returns at the first failing table, so StoreConfig is not checked when
                    // FavoriteEntity is wrong. The message places the expected layout before the
                    // found one for comparison.
                    return new RoomOpenHelper.ValidationResult(false, "FavoriteEntity(com.vallario.coreandroid.room.entity.FavoriteEntity).\n Expected:\n" + expectedFavorite + "\n Found:\n" + existingFavorite);
                }
                HashMap storeConfigColumns = new HashMap(31);
                // Position 1 with notNull true matches INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL
                // on StoreConfig.id.
                storeConfigColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                storeConfigColumns.put("bopisAdditionalPickupInstructions", new TableInfo.Column("bopisAdditionalPickupInstructions", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("visitedPlaceName", new TableInfo.Column("visitedPlaceName", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("inStoreModeEnabled", new TableInfo.Column("inStoreModeEnabled", "INTEGER", true, 0, null, 1));
                storeConfigColumns.put("tryOnEnabled", new TableInfo.Column("tryOnEnabled", "INTEGER", true, 0, null, 1));
                storeConfigColumns.put("pricingAppEnabled", new TableInfo.Column("pricingAppEnabled", "INTEGER", true, 0, null, 1));
                storeConfigColumns.put("rfidAppEnabled", new TableInfo.Column("rfidAppEnabled", "INTEGER", true, 0, null, 1));
                storeConfigColumns.put("selfCheckout", new TableInfo.Column("selfCheckout", "INTEGER", true, 0, null, 1));
                storeConfigColumns.put("arrivalTimeInMilliseconds", new TableInfo.Column("arrivalTimeInMilliseconds", "INTEGER", true, 0, null, 1));
                storeConfigColumns.put("storePickupLocations", new TableInfo.Column("storePickupLocations", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 0, null, 1));
                storeConfigColumns.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
                storeConfigColumns.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
                storeConfigColumns.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("currentDistance", new TableInfo.Column("currentDistance", "REAL", false, 0, null, 1));
                storeConfigColumns.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("address1", new TableInfo.Column("address1", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("address2", new TableInfo.Column("address2", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("zipCode", new TableInfo.Column("zipCode", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("todayOpenHours", new TableInfo.Column("todayOpenHours", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("visitStart", new TableInfo.Column("visitStart", "INTEGER", false, 0, null, 1));
                storeConfigColumns.put("storeNumber", new TableInfo.Column("storeNumber", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("placeName", new TableInfo.Column("placeName", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("tryOnProductDisplayName", new TableInfo.Column("tryOnProductDisplayName", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("tryOnProductImageUrl", new TableInfo.Column("tryOnProductImageUrl", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("tryOnId", new TableInfo.Column("tryOnId", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("locationName", new TableInfo.Column("locationName", "TEXT", false, 0, null, 1));
                storeConfigColumns.put("rawStatus", new TableInfo.Column("rawStatus", "TEXT", false, 0, null, 1));
                HashSet storeConfigForeignKeys = new HashSet(0);
                HashSet storeConfigIndices = new HashSet(0);
                TableInfo expectedStoreConfig = new TableInfo("StoreConfig", storeConfigColumns, storeConfigForeignKeys, storeConfigIndices);
                TableInfo existingStoreConfig = TableInfo.read(db, "StoreConfig");
                // A true result is reached only when FavoriteEntity has already matched and
                // StoreConfig matches too.
                if (expectedStoreConfig.equals(existingStoreConfig)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "StoreConfig(com.vallario.coreandroid.models.StoreConfig).\n Expected:\n" + expectedStoreConfig + "\n Found:\n" + existingStoreConfig);
            }
        }, "6c02ad09b6892fce4fdd283a8e43e523", "e80e9056903f5d60e367fc89f426a694")).build());
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws if called on the main thread while main-thread queries are disallowed, since
        // deleting and vacuuming can block for a long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // One transaction, so either both tables are emptied or, on failure, neither is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `FavoriteEntity`");
            db.execSQL("DELETE FROM `StoreConfig`");
            super.setTransactionSuccessful();
        } finally {
            // In finally so the transaction always ends; if setTransactionSuccessful was not
            // reached, the deletes roll back.
            super.endTransaction();
            // A full checkpoint moves write-ahead-log pages into the main file before VACUUM
            // compacts it; the cursor is closed at once because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If the caller had an outer transaction open,
            // endTransaction leaves it active and the vacuum is skipped.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type-converter classes its implementation needs, so the
        // base class can check that every required converter was supplied.
        HashMap converters = new HashMap();
        converters.put(dao.FavoriteDao.class, dao.FavoriteDaoImpl.getRequiredConverters());
        converters.put(dao.StoreConfigDao.class, dao.StoreConfigDaoImpl.getRequiredConverters());
        return converters;
    }
}
