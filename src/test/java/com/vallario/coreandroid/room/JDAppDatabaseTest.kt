package com.vallario.coreandroid.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.forgetDatabase

@RunWith(RobolectricTestRunner::class)
class JDAppDatabaseTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun closeDatabase() = forgetDatabase()

    private fun columns(db: SupportSQLiteDatabase, table: String) =
        db.query("PRAGMA table_info(`$table`)").use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }

    @Test
    fun aNewDatabaseOpensAtVersion4WithBothTables() {
        val db = JDAppDatabase.getDatabase(context).openHelper.writableDatabase
        assertEquals(4, db.version)
        // A new StoreConfig table has 31 columns, and FavoriteEntity already has appSalesText.
        assertEquals(31, columns(db, "StoreConfig").size)
        assertTrue("appSalesText" in columns(db, "FavoriteEntity"))
    }

    @Test
    fun aVersion1DatabaseMigratesTo4AndKeepsItsFavorites() {
        // The version 1 file is written under the name JDSportDB before Room opens it. The parent
        // folder is created first, since it may not exist yet.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("JDSportDB").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE `FavoriteEntity` (`id` INTEGER, `colorId` TEXT NOT NULL, `dateAdded` INTEGER NOT NULL, `imageURL` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `isInSync` INTEGER NOT NULL, `isOnSale` INTEGER NOT NULL, `isPriceMarked` INTEGER NOT NULL, `listPrice` TEXT NOT NULL, `name` TEXT, `productId` TEXT NOT NULL, `salePrice` TEXT NOT NULL, `styleId` TEXT NOT NULL, PRIMARY KEY(`productId`, `styleId`, `colorId`))")
            it.execSQL("INSERT INTO FavoriteEntity VALUES (1, 'red', 5, 'img', 1, 1, 0, 0, 0, '1999', 'Runner', 'p1', '1499', 's1')")
            // The version of 1 is what makes the next open run the migrations up to 4.
            it.version = 1
        }
        val db = JDAppDatabase.getDatabase(context).openHelper.writableDatabase
        assertEquals(4, db.version)
        // The migrated StoreConfig gains columns such as storeId, visitStart, rawStatus and
        // bopisAdditionalPickupInstructions.
        assertTrue(columns(db, "StoreConfig").containsAll(listOf("storeId", "visitStart", "rawStatus", "bopisAdditionalPickupInstructions")))
        db.query("SELECT name, appSalesText FROM FavoriteEntity").use {
            assertTrue(it.moveToFirst())
            assertEquals("Runner", it.getString(0))
            // The kept favorite has an empty appSalesText, the value the migration gives to rows
            // that existed before the column.
            assertEquals("", it.getString(1))
        }
    }
}
