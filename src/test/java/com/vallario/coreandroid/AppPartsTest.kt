/*
 * Checks pieces of the core Android layer under Robolectric: how push SDK broadcasts are relayed,
 * which store visits load a store-mode configuration, and how location visits convert to
 * GimbalVisit values. Broadcast tests send intents and then idle the main looper, so queued
 * receivers run before the assertions. The configuration test starts a BackendServer and reads its
 * request log to see which stores were asked for.
 */
package com.vallario.coreandroid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.app.Activity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.ralrelix.android.Visit
import com.urbanairship.AirshipReceiver
import com.vallario.coreandroid.models.toGimbalVisit
import com.vallario.coreandroid.room.JDAppDatabase
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import testing.arriveAt
import testing.forgetDatabase
import testing.storeConfig
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class AppPartsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun channelUpdatesFromThePushSdkReachLocalListenersAndOpenedNotificationsAreHandled() {
        var updates = 0
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { updates++ }
        }, IntentFilter("ACTION_UPDATE_CHANNEL"))
        // One update carries the created flag and one does not. Each must be relayed as one local
        // ACTION_UPDATE_CHANNEL, which gives the count of 2.
        context.sendBroadcast(Intent(AirshipReceiver.ACTION_CHANNEL_UPDATED).putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, "c-1").putExtra(AirshipReceiver.EXTRA_CHANNEL_CREATED, true))
        context.sendBroadcast(Intent(AirshipReceiver.ACTION_CHANNEL_UPDATED).putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, "c-1"))
        // Broadcast delivery is queued on the main looper; idling it runs the receivers before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, updates)

        var result = 0
        // The ordered broadcast starts at RESULT_CANCELED (0). The final receiver reads the code
        // left by the app's receiver, which must have raised it to 1 to show the opened
        // notification was handled.
        context.sendOrderedBroadcast(Intent(AirshipReceiver.ACTION_NOTIFICATION_OPENED), null, object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { result = resultCode }
        }, null, Activity.RESULT_CANCELED, null, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, result)
    }

    @Test
    fun onlyAVisitToAStoreModeStoreTheBackEndKnowsLoadsItsConfiguration() {
        val server = BackendServer.start()
        // Store 0102 is visited with store mode off, so no configuration is fetched. The final
        // assertion confirms that no request for it ever went out.
        arriveAt("0102", storeMode = false)
        // The request for 9999 goes out but is refused. The configuration that loads later must
        // therefore be 0101's.
        arriveAt("9999")
        waitFor("the refusal") { "GET /storemode/stores/9999/config" in server.received }
        arriveAt("0101")
        waitFor("the configuration") { storeConfig() != null }
        assertEquals("Store 0101", storeConfig()!!.visitedPlaceName)
        assertEquals("0101", storeConfig()!!.storeModeData!!.storeNumber)
        assertFalse("GET /storemode/stores/0102/config" in server.received)
        forgetDatabase()
    }

    @Test
    fun visitsMapToGimbalVisits() {
        // Place attributes drive the fields: the fence type comes back lower-cased, the visit id
        // upper-cased, and "TRUE" becomes storeMode true.
        val place = Visit.Place("p-1", "Mall", Visit.Attributes(mapOf("Fence-Type" to "GEO", "Store Mode" to "TRUE", "Store Number" to "0042")))
        // Times are in milliseconds and are truncated to seconds: 10_999 gives an arrival of 10,
        // and 70_500 − 10_999 = 59_501 gives a dwell of 59.
        val visit = Visit(place, 10_999, 70_500, "ab-12").toGimbalVisit()
        assertEquals("geo", visit.fenceType)
        assertEquals(10L, visit.arrivalTimeInSeconds)
        assertEquals(59L, visit.dwellTime)
        assertEquals("AB-12", visit.visitID)
        assertTrue(visit.storeMode)
        assertEquals("0042", visit.storeNumber)

        // A null visit still maps, to an unknown fence type, no store mode and an empty store
        // number.
        val empty = null.toGimbalVisit()
        assertEquals("unknown", empty.fenceType)
        assertFalse(empty.storeMode)
        assertEquals("", empty.storeNumber)
    }
}
