/*
 * Defines the app's Room database over the StoreConfig and FavoriteEntity tables, hands out one
 * shared instance, and holds the schema upgrades from version 1 to 4. Callers get DAOs through
 * getDatabase, which builds the database on first call. When the stored file is older, Room chains
 * the registered migrations in order, so a version 1 file runs 1→2, 2→3 and 3→4 before opening.
 */
package com.vallario.coreandroid.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dao.FavoriteDao
import dao.StoreConfigDao
import com.vallario.coreandroid.models.StoreConfig
import com.vallario.coreandroid.room.entity.FavoriteEntity

/**
 * Any entity column change needs a higher version and a matching Migration registered in
 * buildDatabase; no destructive fallback is set, so Room throws on open when a step is missing.
 */
@Database(
    entities = [
        StoreConfig::class,
        FavoriteEntity::class
    ],
    version = 4,
    exportSchema = false
)
abstract class JDAppDatabase : RoomDatabase() {
    abstract fun storeConfigDao(): StoreConfigDao
    abstract fun favoriteDao(): FavoriteDao

    companion object {

        /**
         * Volatile lets threads that read instance outside the lock see a value written by another
         * thread.
         */
        @Volatile
        private var instance: JDAppDatabase? = null

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite rejects adding a NOT NULL column without a default, so existing favorites
                // get an empty appSalesText.
                database.execSQL("ALTER TABLE `FavoriteEntity` ADD COLUMN `appSalesText` TEXT NOT NULL DEFAULT ''")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns are nullable with no default, so rows already stored read null in
                // each.
                database.execSQL("ALTER TABLE `StoreConfig` ADD COLUMN `visitStart` INTEGER")
                database.execSQL("ALTER TABLE `StoreConfig` ADD COLUMN `storeNumber` TEXT")
                database.execSQL("ALTER TABLE `StoreConfig` ADD COLUMN `placeName` TEXT")
                database.execSQL("ALTER TABLE `StoreConfig` ADD COLUMN `tryOnProductDisplayName` TEXT")
                database.execSQL("ALTER TABLE `StoreConfig` ADD COLUMN `tryOnProductImageUrl` TEXT")
                database.execSQL("ALTER TABLE `StoreConfig` ADD COLUMN `tryOnId` TEXT")
                database.execSQL("ALTER TABLE `StoreConfig` ADD COLUMN `locationName` TEXT")
                database.execSQL("ALTER TABLE `StoreConfig` ADD COLUMN `rawStatus` TEXT")
                database.execSQL("ALTER TABLE `StoreConfig` ADD COLUMN `bopisAdditionalPickupInstructions` TEXT")
            }
        }

        /**
         * This table plus the 2→3 columns must match the StoreConfig entity, or Room's schema
         * check fails at open.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val sql =
                    "CREATE TABLE `StoreConfig` (`id` INTEGER NOT NULL,`visitedPlaceName` TEXT," +
                            "`inStoreModeEnabled` INTEGER NOT NULL,`tryOnEnabled` INTEGER NOT NULL," +
                            "`pricingAppEnabled` INTEGER NOT NULL,`rfidAppEnabled` INTEGER NOT NULL," +
                            "`selfCheckout` INTEGER NOT NULL,`arrivalTimeInMilliseconds` INTEGER NOT NULL," +
                            "`storePickupLocations` TEXT,`name` TEXT,`storeId` TEXT NOT NULL," +
                            "`latitude` REAL," +
                            "`longitude` REAL," +
                            "`city` TEXT,`state` TEXT,`currentDistance` REAL," +
                            "`type` TEXT,`address1` TEXT,`address2` TEXT," +
                            "`zipCode` TEXT,`phoneNumber` TEXT, " +
                            "`todayOpenHours` TEXT, PRIMARY KEY(`id`))"
                database.execSQL(sql)
            }
        }

        /**
         * Changing the file name would open a new, empty database instead of the existing one.
         */
        private fun buildDatabase(context: Context): JDAppDatabase = Room.databaseBuilder(
            context,
            JDAppDatabase::class.java,
            "JDSportDB"
        ).addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
            .build()

        // Double-checked locking so the database is built only once
        fun getDatabase(context: Context): JDAppDatabase {
            // The unlocked check skips locking once built; the second check inside the lock stops
            // two threads that both saw null from building twice. Only the first caller's context
            // is used.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }
    }
}
