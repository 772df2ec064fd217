/*
 * Drives StoreLocatorActivity under Robolectric against a BackendServer. Each search types a query
 * into the search field and fires the keyboard's search action, then reads the result rows out of
 * the storeResults layout. Every search path ends in rows, which waits for either rows or a search
 * message, so one helper serves both found and not-found searches. A picked row is checked through
 * the activity's result: RESULT_OK, the chosen store under arg_selected_store, and the exit
 * animation. Location tests grant fine-location permission, either before opening or through the
 * permission callback, and then feed a simulated GPS fix.
 */
package com.vallario.app.views.storeLocator

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Store
import com.vallario.coreandroid.models.reservations.ReservationsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class StoreLocatorActivityTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    private lateinit var server: BackendServer

    @Before
    fun startServer() {
        // Started before every test; the request-count assertions read its received list.
        server = BackendServer.start()
    }

    /**
     * setup() takes the activity through create, start and resume, so the screen is live when the
     * test gets it. The default intent carries no extras, which gives the plain store search.
     */
    private fun open(intent: Intent = Intent(app, StoreLocatorActivity::class.java)) =
        Robolectric.buildActivity(StoreLocatorActivity::class.java, intent).setup().get()

    private fun search(activity: Activity, query: String): List<TextView> {
        // The query is set first and the IME search action is sent after it, the same order as a
        // user typing and then pressing search on the keyboard.
        activity.findViewById<AppCompatEditText>(R.id.searchTextEdit).apply { setText(query) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return rows(activity)
    }

    private fun rows(activity: Activity): List<TextView> {
        val list = activity.findViewById<LinearLayout>(R.id.storeResults)
        // Either signal ends the wait: rows for a hit, or a non-empty storeSearchMessage for a
        // miss such as "Atlantis". Waiting only for rows would never end on an empty result.
        waitFor("store results") { list.childCount > 0 || activity.findViewById<TextView>(R.id.storeSearchMessage).text.isNotEmpty() }
        // Every child of storeResults is cast to TextView, so a row of any other view type would
        // throw here.
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    @Test
    fun aCitySearchListsNearbyStoresNearestFirstAndReturnsThePickedOne() {
        val activity = open()
        assertEquals("Pick Up In Store", activity.title)
        // For "austin" three stores come back, nearest first: Riverside Mall heads the list and
        // Round Rock Outlets ends it.
        val rows = search(activity, "austin")
        assertEquals(3, rows.size)
        assertTrue(rows[0].text.startsWith("Riverside Mall"))
        assertTrue(rows[2].text.startsWith("Round Rock Outlets"))

        // The middle row is store 0102; clicking it must finish the screen and hand that store
        // back.
        rows[1].performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val store = shadowOf(activity).resultIntent.getParcelableExtra<Store>("arg_selected_store")!!
        assertEquals("0102", store.storeId)
        assertEquals(R.anim.slide_to_bottom, shadowOf(activity).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun anEventSearchListsReservationStoresAndOnlyThoseWithTheSizeCanBePicked() {
        // An event id together with a size turns this into a reservation search, and 10.5 is the
        // size that is checked against each store's sizes.
        val activity = open(Intent(app, StoreLocatorActivity::class.java).putExtra("arg_event_id", 7).putExtra("arg_selected_size", "10.5"))
        val rows = search(activity, "78704")
        assertEquals(listOf("Riverside Mall", "Domain Center", "Round Rock Outlets"), rows.map { it.text.lines()[0] })
        // Only Domain Center lists 10.5 among its sizes, so only its row is enabled.
        assertEquals(listOf(false, true, false), rows.map { it.isEnabled })
        rows[1].performClick()
        val store = shadowOf(activity).resultIntent.getParcelableExtra<ReservationsStore>("arg_selected_store")!!
        assertEquals("0102", store.storeId)
        assertEquals(listOf("10", "10.5"), store.availableSizes)
    }

    @Test
    fun aSizeWithoutAnEventSearchesAllStores() {
        val activity = open(Intent(app, StoreLocatorActivity::class.java).putExtra("arg_selected_size", "10.5"))
        assertEquals(3, search(activity, "austin").size)
        // Without arg_event_id the size alone does not change the endpoint: the search still goes
        // to GET /stores.
        assertTrue(server.received.contains("GET /stores"))
    }

    /** A location fix clears the field and sends one search near it. */
    private fun fixSearchesOnceNearIt(activity: Activity) {
        // Text is typed first so that clearing it on the fix can be observed.
        activity.findViewById<AppCompatEditText>(R.id.searchTextEdit).setText("typed")
        // Requests are counted from this baseline, since the screen may already have searched
        // before the fix.
        val before = server.received.count { it == "GET /stores" }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.75; longitude = -73.95 })
        val rows = rows(activity)
        // The pause gives any second, duplicate search time to arrive before counting. After it,
        // exactly one new GET /stores must have been seen.
        Thread.sleep(300)
        assertEquals(1, server.received.count { it == "GET /stores" } - before)
        assertEquals("", activity.findViewById<AppCompatEditText>(R.id.searchTextEdit).text.toString())
        // A fix at 40.75, -73.95 yields Lincoln Square then Queens Center, so the results follow
        // the location and not the cleared text.
        assertEquals(listOf("Lincoln Square", "Queens Center"), rows.map { it.text.lines()[0] })
    }

    @Test
    fun withThePermissionAlreadyGrantedAFixSearchesOnce() {
        // Granted before open, so the screen can start location updates without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        fixSearchesOnceNearIt(open())
    }

    @Test
    fun theGrantInTheDialogStartsTheUpdates() {
        val activity = open()
        // The permission request made on open supplies the request code that the callback needs.
        // The grant is recorded on the shadow app before the callback runs, so a permission check
        // inside it also passes.
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        fixSearchesOnceNearIt(activity)
    }

    @Test
    fun anUnknownPlaceSaysNoStoreWasFound() {
        val activity = open()
        assertTrue(search(activity, "Atlantis").isEmpty())
        // The message quotes the query back inside double quotes.
        assertEquals("No stores found near \"Atlantis\"", activity.findViewById<TextView>(R.id.storeSearchMessage).text)
    }
}
