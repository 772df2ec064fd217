/*
 * Exercises the store-mode screens under Robolectric with a BackendServer: camera scan, product
 * details, try-on status, pick-up details and reward details. Tests that need store mode first
 * arrive at store 0101 and wait for its configuration. Every activity opened through open is
 * remembered, so @After can wind it down and forget the database, which keeps one test's visit out
 * of the next. Try-on status is driven by editing the server's try-on record and waiting for the
 * screen to follow it. Screens opened without their required extras must show an alert whose OK
 * button closes them.
 */
package com.vallario.app.views.storeMode

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Reward
import com.vallario.coreandroid.models.StoreProductDetails
import com.vallario.coreandroid.models.StorePickupLocation
import com.vallario.coreandroid.models.storeMode.BopisOrder
import f8.AppHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import scanner.CameraScanner
import testing.arriveAt
import testing.forgetDatabase
import testing.storeConfig
import testing.waitFor
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class StoreModeScreensTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer
    /**
     * Every controller built by open, so closeScreens can pause, stop and destroy each one.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        server = BackendServer.start()
    }

    @After
    fun closeScreens() {
        // Each screen is wound down through pause, stop and destroy before the database is
        // forgotten.
        controllers.forEach { it.pause().stop().destroy() }
        forgetDatabase()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get()

    /** A visit to store 0101, whose store mode loads. */
    private fun visitStore() {
        arriveAt("0101")
        // Waits until storeConfig is non-null, so screens opened afterwards find store 0101's
        // configuration in place.
        waitFor("the store's configuration") { storeConfig() != null }
    }

    /**
     * Takes the newest dialog, so it must be called after the alert under test has appeared. The
     * positive button is the OK that the tests press.
     */
    private fun clickOk() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Product p-7 at store 0101 with two pickup locations. The scan test expects exactly this
     * value back for code 0012345678905, and the try-on tests send it.
     */
    private val shoe = StoreProductDetails("p-7", "Air Runner 2", "$120.00", "10", "Black/White", "0101",
        listOf(StorePickupLocation("L1", "Fitting Room A"), StorePickupLocation("L2", "Service Desk")))

    @Test
    fun aScannedCodeOpensItsProductAndAnUnknownOneSaysSo() {
        visitStore()
        val camera = open(StoreModeCameraActivity::class.java)
        assertEquals("Scan", camera.title)
        // An unknown code must be accepted by scan (true) and answered in textScanMessage, not by
        // opening a screen.
        assertTrue(CameraScanner.scan("0099999999999"))
        waitFor("the answer") { camera.findViewById<TextView>(R.id.textScanMessage).text.isNotEmpty() }
        assertEquals("No product matches this code", camera.findViewById<TextView>(R.id.textScanMessage).text)

        CameraScanner.scan("0012345678905")
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is captured inside the
        // condition rather than read again afterwards.
        waitFor("the product") { started = shadowOf(camera).nextStartedActivity; started != null }
        assertEquals(StoreModeProductDetailsActivity::class.java.name, started!!.component!!.className)
        assertEquals(shoe, started!!.getParcelableExtra<StoreProductDetails>("extra_product"))
    }

    @Test
    fun choosingAPickupLocationSendsTheTryOnAndOpensItsStatus() {
        visitStore()
        val details = open(StoreModeProductDetailsActivity::class.java, Intent(app, StoreModeProductDetailsActivity::class.java).putExtra("extra_product", shoe))
        assertEquals("Air Runner 2", details.findViewById<TextView>(R.id.textProductName).text)
        val before = server.tryOns.size
        // Row 0 is Fitting Room A (L1). One click both starts the status screen and posts a
        // try-on, counted against the size taken just before the click.
        details.findViewById<LinearLayout>(R.id.pickupLocationRows).getChildAt(0).performClick()
        val status = shadowOf(details).nextStartedActivity
        assertEquals("Fitting Room A", status.getStringExtra("arg_pickup_location_name"))
        waitFor("the request") { server.tryOns.size == before + 1 }
    }

    private fun tryOnScreen(): StoreModeTryOnStatusActivity {
        visitStore()
        // The try-on for L2 is requested on a worker thread and joined, which keeps the call off
        // the main thread but finishes it before the screen opens.
        thread { AppHolder.dependencies().storeMode.requestTryOn(shoe, "L2") }.join()
        return open(StoreModeTryOnStatusActivity::class.java, Intent(app, StoreModeTryOnStatusActivity::class.java).putExtra("arg_pickup_location_name", "Service Desk"))
    }

    /**
     * Picks the try-on record whose tryOnId is greatest by string comparison. The tests then edit
     * its status property in place, and the screen must pick that change up.
     */
    private fun latestTryOn() = server.tryOns.values.maxByOrNull { it["tryOnId"].asString }!!

    @Test
    fun theTryOnStatusFollowsEachChangeAndDoneCloses() {
        val activity = tryOnScreen()
        assertEquals("Pickup: Service Desk", activity.findViewById<TextView>(R.id.textTryOnLocation).text)
        waitFor("the status") { activity.findViewById<TextView>(R.id.textTryOnTitle).text == "Request received" }
        // Setting "picked" on the record moves the title from "Request received" to "On the way"
        // and shows that status's message.
        latestTryOn().addProperty("status", "picked")
        waitFor("the change") { activity.findViewById<TextView>(R.id.textTryOnTitle).text == "On the way" }
        assertEquals("Head to the pickup location to meet a team member.", activity.findViewById<TextView>(R.id.textTryOnMessage).text)
        activity.findViewById<View>(R.id.buttonTryOnDone).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anErrorStatusShowsTheAlertThatCloses() {
        val activity = tryOnScreen()
        // An "error" status makes the screen show an alert, and pressing OK must finish the
        // activity.
        latestTryOn().addProperty("status", "error")
        waitFor("the alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        clickOk()
        waitFor("the close") { activity.isFinishing }
    }

    @Test
    fun pickUpDetailsShowTheOrderOrTheErrorThatCloses() {
        // The header joins the order number B-77 and its status Ready with a middle dot.
        val order = BopisOrder("B-77", "Ann Lee", "Riverside Mall", listOf("Air Runner 2, size 10"), "Ready")
        val activity = open(StoreModeBopisPickUpDetailActivity::class.java, Intent(app, StoreModeBopisPickUpDetailActivity::class.java)
            .putExtra("extra_bopis_order", order).putExtra("extra_pickup_instructions", "Service desk"))
        assertEquals("Order B-77 · Ready", activity.findViewById<TextView>(R.id.textBopisOrder).text)
        assertEquals("Service desk", activity.findViewById<TextView>(R.id.textBopisInstructions).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.stepBackButton).visibility)

        // Opened without extra_bopis_order, the screen shows an alert and closes once OK is
        // pressed.
        val missing = open(StoreModeBopisPickUpDetailActivity::class.java)
        clickOk()
        waitFor("the close") { missing.isFinishing }
    }

    @Test
    fun aRewardShowsWithTheMemberAndItsBarcodeOrTheErrorThatCloses() {
        val reward = Reward("R-10", "$10 Reward", "Take $10 off.", 1000.0, "01/31/2027", "RWD10-4821", "One per order.")
        val activity = open(StoreModeRewardDetailActivity::class.java, Intent(app, StoreModeRewardDetailActivity::class.java)
            .putExtra("reward", reward).putExtra("jdxMemberName", "Ann Lee").putExtra("jdxMemberNumber", "L-7001").putExtra("isStatusMember", true))
        // With isStatusMember true, the member line joins the name, the number and "Status member"
        // with middle dots.
        assertEquals("Ann Lee · Member L-7001 · Status member", activity.findViewById<TextView>(R.id.textRewardMember).text)
        // A BitmapDrawable in the image view shows that a barcode bitmap was produced for the
        // reward.
        assertTrue(activity.findViewById<ImageView>(R.id.imageRewardBarcode).drawable is BitmapDrawable)

        // Without the reward extras, the same alert-then-close path as the pick-up screen applies.
        val missing = open(StoreModeRewardDetailActivity::class.java)
        clickOk()
        waitFor("the close") { missing.isFinishing }
    }
}
