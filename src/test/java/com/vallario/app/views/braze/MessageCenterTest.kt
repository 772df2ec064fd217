/*
 * Tests the message center screen and its view model over the Braze SDK's content cards. It covers
 * the toolbar, empty state and content block, edit mode that marks cards read and deletes them,
 * and how updates are mapped and selection kept. open starts the local backend and waits until the
 * screen shows its empty message or at least one row. deliver pushes updates straight into the
 * view model's private contentCardsSubscriber field, and the SDK is seeded through a reflected
 * internal storage method. close destroys the screen after each test.
 */
package com.vallario.app.views.braze

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.braze.enums.CardKey
import com.braze.events.ContentCardsUpdatedEvent
import com.braze.events.IEventSubscriber
import com.braze.models.cards.Card
import com.braze.models.cards.CaptionedImageCard
import com.braze.models.cards.TextAnnouncementCard
import com.braze.Braze
import androidx.lifecycle.SavedStateHandle
import com.jd.jdsportsusa.R
import repositories.BrazeRepository
import com.vallario.app.viewModels.BrazeMessageCenterViewModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set by open so close can destroy that activity. It stays null in a test that builds only the
     * view model.
     */
    private var screen: ActivityController<BrazeMessageCenterActivity>? = null

    /** The SDK's subscribers outlive a test: the screen goes, and its view model unsubscribes. */
    @After
    fun close() {
        screen?.destroy()
    }

    private fun open(): Pair<BrazeMessageCenterActivity, BrazeMessageCenterViewModel> {
        BackendServer.start()
        screen = Robolectric.buildActivity(BrazeMessageCenterActivity::class.java,
            Intent(app, BrazeMessageCenterActivity::class.java).putExtra("cid", "CB-1")).setup()
        val activity = screen!!.get()
        // textMessagesEmpty is looked up with a null-safe call, and the wait ends once either the
        // empty message or a row appears.
        waitFor("the cards") { activity.findViewById<View>(R.id.textMessagesEmpty)?.visibility == View.VISIBLE || activity.findViewById<LinearLayout>(R.id.messageRows).childCount > 0 }
        // The view model is reached through the fragment hosted in dialogContent, read as
        // BrazeRoutes.
        return activity to (activity.supportFragmentManager.findFragmentById(R.id.dialogContent) as BrazeRoutes).viewModel
    }

    /** Taps the shown view with [text] (or that description), as a user does. */
    private fun tap(activity: Activity, text: String) = ArrayList<View>().apply {
        // Searches the whole window for views whose text or content description matches, then
        // clicks the first one that is shown.
        activity.window.decorView.findViewsWithText(this, text, View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.first { it.isShown }.performClick()

    @Test
    fun theScreenOpensWithItsToolbarMenuAndTheEmptyStateItsBackIconClosesAndFinishAnimates() {
        val (activity, model) = open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.textMessagesEmpty).visibility)
        assertEquals("Messages", activity.findViewById<TextView>(R.id.toolbarTitle).text)
        assertEquals(View.GONE, activity.contentContainer()!!.visibility)
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbarCustom).menu.findItem(R.id.action_edit).isVisible)
        // The cid extra reaches the view model as contentId.
        assertEquals("CB-1", model.contentId)
        waitFor("the content block") { activity.findViewById<TextView>(R.id.textContentBlock).text == "Stores open until 10 PM through December 23." }
        // The toolbar's back icon is found by its Back description, and tapping it finishes the
        // screen.
        tap(activity, "Back")
        assertTrue(activity.isFinishing)
        activity.finish()
        assertEquals(R.anim.slide_to_right, shadowOf(activity).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun editModeFromTheMenuMarksTheSelectedCardsReadAndDeletesThem() {
        // Braze's server is not rebuilt: the test does its part, enabling content cards in the SDK's
        // server config and handing the SDK two cards as a push that carries a card does. The SDK
        // outlives a test's app, so it starts afresh on this one.
        Braze.wipeData(app)
        // Sets content_cards_enabled in the SDK's server-config preferences file, whose name
        // carries the app's API key. commit writes it before the SDK is fetched.
        app.getSharedPreferences("com.braze.storage.server_config.${app.getString(R.string.com_braze_api_key)}", 0).edit().putBoolean("content_cards_enabled", true).commit()
        val braze = Braze.getInstance(app)
        // The storage method is internal, so it is reached by reflection under its module-suffixed
        // name. Each call stores one text announcement card serialized with forJsonPut.
        for (id in listOf("a", "b")) Braze::class.java.getMethod("addSerializedCardJsonToStorage\$android_sdk_base_release", String::class.java, String::class.java)
            .invoke(braze, card(id, "text_announcement").forJsonPut().toString(), null)
        // The SDK stores each card on its own thread; the screen opens once it holds both.
        waitFor("the SDK's cards") { braze.getCachedContentCards()?.size == 2 }
        val activity = open().first
        val rows = activity.findViewById<LinearLayout>(R.id.messageRows)
        val menu = activity.findViewById<Toolbar>(R.id.toolbarCustom).menu
        waitFor("the cards") { rows.childCount == 2 }
        tap(activity, "Edit")
        // Edit mode prefixes each row with an empty box, and clicking a row checks its box. With
        // rows selected, the mark-read and delete actions show.
        waitFor("edit mode") { (rows.getChildAt(0) as TextView?)?.text?.startsWith("☐ Title a") == true }
        rows.getChildAt(0).performClick()
        waitFor("the selection") { (rows.getChildAt(0) as TextView?)?.text?.startsWith("☑") == true }
        rows.getChildAt(1).performClick()
        assertTrue(menu.findItem(R.id.action_mark_read).isVisible && menu.findItem(R.id.action_delete).isVisible)
        // performIdentifierAction runs the menu actions directly. Mark read sets viewed on every
        // cached card, and delete empties both the SDK's cache and the rows.
        menu.performIdentifierAction(R.id.action_mark_read, 0)
        assertTrue(braze.getCachedContentCards()!!.all { it.viewed })
        menu.performIdentifierAction(R.id.action_delete, 0)
        waitFor("the empty list") { rows.childCount == 0 }
        assertTrue(braze.getCachedContentCards()!!.isEmpty())
    }

    /**
     * Builds a card from JSON in the SDK's short-key form. captioned_image gives a
     * CaptionedImageCard, and any other type gives a TextAnnouncementCard.
     */
    private fun card(id: String, type: String, dismissed: Boolean = false) = JSONObject(
        """{"id":"$id","tp":"$type","tt":"Title $id","ds":"About $id","i":"i","u":"https://example.com/$id","v":false,"d":$dismissed,"r":false,"p":false,"cl":false,"db":true,"ca":1,"ea":-1,"e":{}}""")
        .let { if (type == "captioned_image") CaptionedImageCard(it, CardKey.Provider(true)) else TextAnnouncementCard(it, CardKey.Provider(true)) }

    /** Hands [cards] to the view model the way Braze delivers an update. */
    @Suppress("UNCHECKED_CAST")
    private fun deliver(model: BrazeMessageCenterViewModel, vararg cards: Card, shown: List<String> = cards.filter { !it.isDismissed }.map { it.id }) {
        val subscriber = BrazeMessageCenterViewModel::class.java.getDeclaredField("contentCardsSubscriber").apply { isAccessible = true }
            .get(model) as IEventSubscriber<ContentCardsUpdatedEvent>
        // Fires the update event as the SDK would, then waits until rawCards holds exactly the
        // shown ids.
        subscriber.trigger(ContentCardsUpdatedEvent(cards.toList(), "", 1, false))
        waitFor("the cards $shown") { model.rawCards.map { it.id } == shown }
    }

    @Test
    fun cardsAreMappedTheirSelectionKeptAndEditModeLeftOnceNoCardIsLeft() {
        // Built directly, without a screen, with the cid placed in its SavedStateHandle.
        val model = BrazeMessageCenterViewModel(app, SavedStateHandle(mapOf("cid" to "CB-1")), Braze.getInstance(app), BrazeRepository())
        // The dismissed card c is dropped, a and b keep their titles and a keeps its url, and
        // loading has ended.
        deliver(model, card("a", "captioned_image"), card("b", "text_announcement"), card("c", "text_announcement", dismissed = true))
        assertEquals(listOf("a" to "Title a", "b" to "Title b"), model.rawCards.map { it.id to it.title })
        assertEquals("https://example.com/a", model.rawCards[0].url)
        assertFalse(model.loadingFlow.value)

        model.setEditable(true)
        // b is selected. The next update carries b and d: b stays selected by id, d arrives
        // unselected, and every card is editable while edit mode is on.
        model.saveCards(model.rawCards.map { it.copy(isSelected = it.id == "b") })
        deliver(model, card("b", "text_announcement"), card("d", "text_announcement"))
        assertEquals(listOf("b" to true, "d" to false), model.rawCards.map { it.id to it.isSelected })
        assertTrue(model.rawCards.all { it.isEditable })

        // Dismissing an id not in the list, then an empty update, leaves edit mode on. An update
        // holding only a dismissed card ends it, which happens asynchronously, hence waitFor.
        model.dismissCard("zzz")
        deliver(model)
        assertTrue(model.isEditable)
        deliver(model, card("e", "text_announcement", dismissed = true))
        waitFor("edit mode to end") { !model.isEditable }
    }
}
