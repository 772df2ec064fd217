/*
 * Exercises the reservation screens under Robolectric against a local backend: entering an event,
 * changing a ticket's store, verifying a phone by SMS code, revealing a ticket, and confirming,
 * declining or viewing the pick-up pass. Fixtures come from product and entry. entry writes a JSON
 * record into server.entries and returns the matching ReservationEntryInfo, so the app's copy and
 * the server's copy agree at the start. open builds an activity from ReleaseProduct or String
 * extras and runs it through setup. Child screens are never launched; their answers are injected
 * with receiveResult on the recorded request. Each test uses its own phone number, so entry ids
 * stay distinct.
 */
package com.vallario.app.views.reservations

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonObject
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseWebActivity
import com.vallario.app.customViews.SelectableItemsGridView
import com.vallario.app.views.storeLocator.StoreLocatorActivity
import com.vallario.coreandroid.models.ReleaseProduct
import com.vallario.coreandroid.models.ReservationEvent
import com.vallario.coreandroid.models.Store
import com.vallario.coreandroid.models.StoreType
import com.vallario.coreandroid.models.reservations.ReservationEntryInfo
import com.vallario.coreandroid.models.reservations.ReservationsStore
import com.vallario.coreandroid.models.reservations.StoreBanner
import common.WebFragment
import fragments.DeclineReservationFragment
import fragments.NotificationsPromptFragment
import fragments.VerifyCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.waitFor
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ReservationScreensTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = BackendServer.start()
    }

    /**
     * The store attached to every ReservationEntryInfo that entry builds; its street line is what
     * the ticket screens show before any store change.
     */
    private val austin = Store("Riverside Mall", "0101", 30.24, -97.75, "Austin", "TX", null, StoreType.VallaRio, "1200 Riverside Dr", null, "78704", null, null)

    /**
     * Without an entry, the product opens the screens in their not-yet-entered state, titled
     * "Enter Event". With an entry, they open as a ticket. The event id 7 matches the eventId
     * written to the server and the arg_event_id the store locator expects.
     */
    private fun product(entry: ReservationEntryInfo? = null) =
        ReleaseProduct("p-7", "Air Runner 2", "Vallario", "Black/White", 1797415200, ReservationEvent(7, Date(0), false, false), entry)

    /** An entry the server holds for [phone], and the same entry as the app sees it. */
    private fun entry(phone: String, size: String = "10", store: String = "0101", status: String = "None"): ReservationEntryInfo {
        // The id is "E-" followed by the phone, so phone 5125550201 gives E-5125550201; tests use
        // that key to read the server record back.
        val id = "E-$phone"
        server.entries[id] = JsonObject().apply {
            addProperty("entryId", id); addProperty("phoneNumber", phone); addProperty("eventId", 7); addProperty("size", size)
            addProperty("storeNumber", store); addProperty("revealed", false); addProperty("selected", false); addProperty("confirmationStatus", status)
        }
        // The fourth argument is true only when status is "Confirmed". The size is passed as the
        // string given, e.g. "10", yet the tests expect the screen to render it as "10.0".
        return ReservationEntryInfo(false, "10-6", true, status == "Confirmed", "", status, size, phone, "p-7", "s", "c", 4102444800,
            null, austin, 1, id, "Ann", "Lee")
    }

    /**
     * Only ReleaseProduct and String values become extras. A value of any other type, including
     * null, is skipped without error.
     */
    private fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, Any?>): T {
        val intent = Intent(app, type)
        extras.forEach { (key, value) ->
            when (value) {
                is ReleaseProduct -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
            }
        }
        // setup() takes the activity through create, start and resume before it is returned, so
        // its views and first dialogs already exist.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * The cast throws unless the latest dialog is an appcompat AlertDialog. Idling afterwards runs
     * the work the positive-button click posted to the main thread.
     */
    private fun clickDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun enterEventPicksSizeAndStoreThenTheTicketAndReturnsOkOnceEntered() {
        val activity = open(EnterEventActivity::class.java, "arg_release_product" to product())
        assertEquals("Enter Event", activity.title)
        // Store selection stays hidden until a size has been picked.
        assertFalse(activity.findViewById<View>(R.id.buttonSelectStore).isShown)

        click(activity, R.id.btnEventSize)
        waitFor("the size sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val grid = ShadowDialog.getLatestDialog().findViewById<SelectableItemsGridView>(R.id.gridView)
        assertEquals(listOf("8", "9", "9.5", "10", "10.5", "11"), (0 until grid.adapter.count).map { grid.adapter.getItem(it) })
        // Position 4 in the grid is "10.5"; picking it fills textSize and becomes the size later
        // sent to the store locator and to the phone screen.
        grid.performItemClick(null, 4, 4)
        assertEquals("10.5", activity.findViewById<TextView>(R.id.textSize).text)

        click(activity, R.id.buttonSelectStore)
        // Removes the recorded request for a result; its intent is then handed to receiveResult to
        // answer as the store locator would.
        val locator = shadowOf(activity).nextStartedActivityForResult
        assertEquals(StoreLocatorActivity::class.java.name, locator.intent.component!!.className)
        assertEquals(7, locator.intent.getIntExtra("arg_event_id", 0))
        assertEquals("10.5", locator.intent.getStringExtra("arg_selected_size"))
        // The address views are refilled from the returned ReservationsStore: street on the first
        // line, then city, state and zip joined as "Austin, TX 78758".
        val store = ReservationsStore(StoreBanner.FINISH_LINE, "0102", "3310 Palm Way", "78758", "Austin", "TX")
        shadowOf(activity).receiveResult(locator.intent, Activity.RESULT_OK, Intent().putExtra("arg_selected_store", store))
        assertEquals("3310 Palm Way", activity.findViewById<TextView>(R.id.textAddress1).text)
        assertEquals("Austin, TX 78758", activity.findViewById<TextView>(R.id.textCityName).text)

        // The phone screen is asked with the picked store number and size, not austin's. An OK
        // result carrying an entry id switches the screen to the entered state.
        click(activity, R.id.buttonGetATicket)
        val phone = shadowOf(activity).nextStartedActivityForResult
        assertEquals("0102", phone.intent.getStringExtra("arg_store"))
        assertEquals("10.5", phone.intent.getStringExtra("arg_size"))
        shadowOf(activity).receiveResult(phone.intent, Activity.RESULT_OK, Intent().putExtra("arg_entry_id", "E-1").putExtra("arg_phone_number", "5125550100"))
        assertEquals("You're Entered", activity.title)
        assertTrue(activity.findViewById<TextView>(R.id.textEntryConfirmation).text.contains("E-1"))
        // Back after entering finishes with RESULT_OK, so the caller knows an entry was made.
        activity.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun sectionsRouteTheirControlsAndShowTheTicketsSizeAndStore() {
        val activity = open(EnterEventActivity::class.java, "arg_release_product" to product(entry("5125550201")))
        assertEquals("Your Ticket", activity.title)
        assertEquals("10.0", activity.findViewById<TextView>(R.id.textSize).text)
        assertEquals("1200 Riverside Dr", activity.findViewById<TextView>(R.id.textAddress1).text)

        click(activity, R.id.textLinkChangeSelectedStore)
        assertEquals(StoreLocatorActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        click(activity, R.id.textLinkTermsAndConditions)
        // Terms opens inside this activity as a WebFragment and sets the title. Back pops it
        // before the FAQ link is clicked, and that link instead starts a separate web activity.
        assertTrue(activity.getCurrentFragment() is WebFragment)
        assertEquals("Terms and Conditions", activity.title)
        activity.onBackPressed()
        click(activity, R.id.textLinkFaq)
        val faq = shadowOf(activity).nextStartedActivity
        assertEquals(BaseWebActivity::class.java.name, faq.component!!.className)
        assertEquals("http://127.0.0.1:8787/pages/faq.html", faq.getStringExtra("arg_url"))
        // Without the release product extra, the activity finishes during setup.
        assertTrue(open(EnterEventActivity::class.java).isFinishing)
    }

    @Test
    fun aTicketsStoreChangeIsCommittedOrRefusedByTheServer() {
        val activity = open(EnterEventActivity::class.java, "arg_release_product" to product(entry("5125550202")))
        click(activity, R.id.textLinkChangeSelectedStore)
        val locator = shadowOf(activity).nextStartedActivityForResult.intent
        // The change to store 0102 is accepted. The address only updates after the backend
        // answers, and the server record then holds 0102.
        shadowOf(activity).receiveResult(locator, Activity.RESULT_OK,
            Intent().putExtra("arg_selected_store", ReservationsStore(StoreBanner.FINISH_LINE, "0102", "3310 Palm Way", "78758", "Austin", "TX")))
        waitFor("the modify answer") { activity.findViewById<TextView>(R.id.textAddress1).text == "3310 Palm Way" }
        assertEquals("0102", server.entries["E-5125550202"]!!["storeNumber"].asString)

        // A further change to store 0103 is refused. The dialog shows, and both the screen and the
        // server record keep 0102.
        click(activity, R.id.textLinkChangeSelectedStore)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("arg_selected_store", ReservationsStore(StoreBanner.JD_SPORTS, "0103", "4401 N Interstate 35", "78664", "Round Rock", "TX")))
        waitFor("the refusal") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("3310 Palm Way", activity.findViewById<TextView>(R.id.textAddress1).text)
        assertEquals("0102", server.entries["E-5125550202"]!!["storeNumber"].asString)
    }

    @Test
    fun aSizeLeftInTheStoreLocatorIsNotSentWithALaterStoreChange() {
        val activity = open(EnterEventActivity::class.java, "arg_release_product" to product(entry("5125550203")))
        click(activity, R.id.btnEventSize)
        waitFor("the size sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Position 5 is "11". In ticket mode, picking a size opens the store locator at once with
        // that size.
        ShadowDialog.getLatestDialog().findViewById<SelectableItemsGridView>(R.id.gridView).performItemClick(null, 5, 5)
        val locator = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("11", locator.getStringExtra("arg_selected_size"))
        // Cancelling the locator must drop the pending size, so the following store change sends
        // only the store. The server size stays "10" and the screen still shows "10.0".
        shadowOf(activity).receiveResult(locator, Activity.RESULT_CANCELED, null)

        click(activity, R.id.textLinkChangeSelectedStore)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("arg_selected_store", ReservationsStore(StoreBanner.FINISH_LINE, "0102", "3310 Palm Way", "78758", "Austin", "TX")))
        waitFor("the modify answer") { activity.findViewById<TextView>(R.id.textAddress1).text == "3310 Palm Way" }
        assertEquals("10", server.entries["E-5125550203"]!!["size"].asString)
        assertEquals("10.0", activity.findViewById<TextView>(R.id.textSize).text)
    }

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    @Test
    fun enterPhoneVerifiesTheNumberCountsWrongCodesAndSubmitsTheEntry() {
        val activity = open(EnterPhoneActivity::class.java, "arg_release_product" to product(), "arg_store" to "0101", "arg_size" to "9.5")
        val continueButton = activity.findViewById<Button>(R.id.buttonContinuePhone)
        // Five digits keep Continue disabled, while the ten-digit number typed next enables it.
        type(activity, R.id.edit_text_input, "51255")
        assertFalse(continueButton.isEnabled)
        type(activity, R.id.edit_text_input, "5125550301")
        continueButton.performClick()
        waitFor("the code screen") { activity.getCurrentFragment() is VerifyCodeFragment }
        // The code the backend issued for this phone. It only exists once Continue has posted the
        // number, so it is read after the code screen appears.
        val code = server.smsCodes["5125550301"]!!

        // Picks a code guaranteed to differ from the real one, whatever the backend issued.
        type(activity, R.id.codeInput, if (code == "000000") "111111" else "000000")
        click(activity, R.id.buttonVerifyCode)
        waitFor("the rejection") { activity.findViewById<TextView>(R.id.textCodeError).visibility == View.VISIBLE }
        // A rejected code clears the input, shows the error text and raises the attempt count to
        // 1.
        assertEquals("", activity.findViewById<EditText>(R.id.codeInput).text.toString())
        assertEquals(1, activity.getAttemptCount())

        type(activity, R.id.codeInput, code)
        click(activity, R.id.buttonVerifyCode)
        waitFor("the entry") { activity.isFinishing }
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("5125550301", result.getStringExtra("arg_phone_number"))
        // The result's entry id must name a record the server now holds, carrying the size passed
        // in as arg_size.
        val entry = server.entries[result.getStringExtra("arg_entry_id")]!!
        assertEquals("9.5", entry["size"].asString)
        assertEquals("Ann", entry["firstName"].asString)
    }

    @Test
    fun attemptsCountToThreeAndThenANewCodeIsSent() {
        val activity = open(EnterPhoneActivity::class.java, "arg_release_product" to product(), "arg_store" to "0101", "arg_size" to "9")
        type(activity, R.id.edit_text_input, "5125550302")
        click(activity, R.id.buttonContinuePhone)
        waitFor("the code screen") { activity.getCurrentFragment() is VerifyCodeFragment }
        val fragment = activity.getCurrentFragment() as VerifyCodeFragment
        // Re-counts the verification POSTs in the server log on every call, so it can be compared
        // before and after.
        val sent = { server.received.count { it == "POST /reservations/verification" } }
        val before = sent()
        // onCodeRejected is called directly rather than by typing codes. The third rejection
        // resets the count to 0, shows the too-many-attempts text and requests a new code, which
        // adds exactly one more POST.
        fragment.onCodeRejected()
        fragment.onCodeRejected()
        assertEquals(2, activity.getAttemptCount())
        fragment.onCodeRejected()
        assertEquals(0, activity.getAttemptCount())
        assertEquals("Too many attempts. We sent you a new code.", activity.findViewById<TextView>(R.id.textCodeError).text)
        waitFor("the new code") { sent() == before + 1 }
    }

    @Test
    fun withNotificationsOffThePromptComesFirstAndSkippingAsksThenSubmits() {
        // With notifications disabled for the app, a correct code leads to the notifications
        // prompt instead of an immediate submission, and the toolbar offers a skip action.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = open(EnterPhoneActivity::class.java, "arg_release_product" to product(), "arg_store" to "0301", "arg_size" to "8")
        type(activity, R.id.edit_text_input, "5125550303")
        click(activity, R.id.buttonContinuePhone)
        waitFor("the code screen") { activity.getCurrentFragment() is VerifyCodeFragment }
        type(activity, R.id.codeInput, server.smsCodes["5125550303"]!!)
        click(activity, R.id.buttonVerifyCode)
        waitFor("the prompt") { activity.getCurrentFragment() is NotificationsPromptFragment }
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_skip).isVisible)

        // Skip alone does not finish the activity. It opens a dialog, and only pressing its
        // positive button submits the entry and returns OK.
        shadowOf(activity).clickMenuItem(R.id.action_skip)
        assertFalse(activity.isFinishing)
        clickDialog()
        waitFor("the entry") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aRefusedResendIsRetriedOnceAsAPlainSubmissionThenShowsTheError() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = open(EnterPhoneActivity::class.java, "arg_release_product" to product(), "arg_store" to "0103", "arg_size" to "8")
        // A phone already listed under pref_verified_phones in app_prefs skips the code screen, so
        // Continue goes straight to the notifications prompt.
        app.getSharedPreferences("app_prefs", 0).edit().putString("pref_verified_phones", "5125550304").commit()
        type(activity, R.id.edit_text_input, "5125550304")
        click(activity, R.id.buttonContinuePhone)
        waitFor("the prompt") { activity.getCurrentFragment() is NotificationsPromptFragment }
        val submitted = { server.received.count { it == "POST /reservations/entries" } }
        val before = submitted()
        // The skip is expected to cause two entry POSTs, the refused one and a single retry,
        // before the error dialog appears; the activity stays open.
        activity.onSkipNotifications()
        waitFor("the error") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(before + 2, submitted())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun enterPhoneWithoutItsArgumentsShowsTheErrorThatCloses() {
        // The store and size extras are missing, so an error dialog shows at once, and confirming
        // it finishes the activity.
        val activity = open(EnterPhoneActivity::class.java, "arg_release_product" to product())
        clickDialog()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun ticketRevealShowsTheWinAndOpensTheConfirmation() {
        // After the reveal button, the result view becomes visible and the title announces the
        // win. Confirming starts ConfirmReservationActivity and finishes this activity.
        val activity = open(TicketRevealActivity::class.java, "arg_release_product" to product(entry("5125550401", store = "0301")))
        assertEquals("Reveal Your Ticket", activity.title)
        click(activity, R.id.buttonReveal)
        waitFor("the reveal") { activity.findViewById<View>(R.id.textRevealResult).visibility == View.VISIBLE }
        assertEquals("You Won!", activity.title)
        click(activity, R.id.buttonConfirmReservation)
        assertEquals(ConfirmReservationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLosingRevealEndsWithDoneAndOk() {
        // Another entry is marked selected on the server while the one opened here stays
        // unselected, and its reveal shows the losing outcome with a done button.
        entry("5125550402").also { server.entries["E-5125550402"]!!.addProperty("selected", true) }
        val loser = entry("5125550403")
        val activity = open(TicketRevealActivity::class.java, "arg_release_product" to product(loser))
        click(activity, R.id.buttonReveal)
        waitFor("the reveal") { activity.findViewById<View>(R.id.buttonRevealDone).visibility == View.VISIBLE }
        assertEquals("Not This Time", activity.title)
        click(activity, R.id.buttonRevealDone)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun confirmingSendsTheStatusAndCloses() {
        val info = entry("5125550501")
        // The entry is marked selected on the server before confirming; confirm then writes
        // "Confirmed" to the server record and finishes.
        server.entries["E-5125550501"]!!.addProperty("selected", true)
        val activity = open(ConfirmReservationActivity::class.java, "arg_release_product" to product(info))
        assertEquals("Confirm Reservation", activity.title)
        click(activity, R.id.buttonConfirm)
        waitFor("the confirmation") { activity.isFinishing }
        assertEquals("Confirmed", server.entries["E-5125550501"]!!["confirmationStatus"].asString)
    }

    @Test
    fun decliningShowsTheDeclinePageAndShareSharesThePass() {
        val info = entry("5125550502")
        server.entries["E-5125550502"]!!.addProperty("selected", true)
        val activity = open(ConfirmReservationActivity::class.java, "arg_release_product" to product(info))
        click(activity, R.id.buttonShare)
        // Share starts a chooser whose wrapped intent carries an EXTRA_STREAM attachment.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertNotNull(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM))
        // Decline writes "Declined" to the server at once, but the activity stays open on the
        // decline page until its done button is pressed.
        click(activity, R.id.buttonDecline)
        waitFor("the decline page") { activity.getCurrentFragment() is DeclineReservationFragment }
        assertEquals("Declined", server.entries["E-5125550502"]!!["confirmationStatus"].asString)
        assertFalse(activity.isFinishing)
        click(activity, R.id.buttonDeclineDone)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theConfirmedPassOpensThePickUpPassWithItsDetails() {
        val info = entry("5125550601", size = "9", status = "Confirmed")
        // The entry is already Confirmed. The pass activity is then built from the intent the
        // confirm screen started, so only the extras handed over reach it.
        val confirm = open(ConfirmReservationActivity::class.java, "arg_release_product" to product(info))
        click(confirm, R.id.buttonPickUpPass)
        val started = shadowOf(confirm).nextStartedActivity
        assertEquals(PickUpPassActivity::class.java.name, started.component!!.className)
        val pass = Robolectric.buildActivity(PickUpPassActivity::class.java, started).setup().get()
        assertEquals("Pick-Up Pass", pass.title)
        // The details line joins the size, the store name and the entry id with middle dots.
        assertEquals("Size 9 · Riverside Mall · Entry E-5125550601", pass.findViewById<TextView>(R.id.textPassDetails).text)
        click(pass, R.id.textLinkFaq)
        assertEquals(BaseWebActivity::class.java.name, shadowOf(pass).nextStartedActivity.component!!.className)
    }
}
