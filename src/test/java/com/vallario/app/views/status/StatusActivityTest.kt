/*
 * Exercises the member status screen under Robolectric against a local backend: its summary,
 * wallet, offer and purchase modules, plus the reward, wallet, purchase, learn-more and help
 * fragments, offer links with their analytics events, and the back-home button. open launches
 * StatusActivity, optionally with a reward id, and blocks until the purchase list holds one row
 * and the wallet list two, so each test starts from loaded modules. Rows are read by position from
 * the module LinearLayouts. Fragment navigation is driven by clicks followed by idling the main
 * looper, and back presses pop the fragment stack before finishing the activity.
 */
package com.vallario.app.views.status

import android.app.Application
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.jd.jdsportsusa.R
import com.vallario.app.views.shop.HomeTabActivity
import m6.OffersFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import t7.PurchaseDetailsFragment
import testing.waitFor
import z7.RewardDetailsFragment
import z7.RewardsHelpFragment
import z7.RewardsWalletFragment

@RunWith(RobolectricTestRunner::class)
class StatusActivityTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = BackendServer.start()
    }

    /**
     * The reward id extra is added only when one is given; with it, the activity opens that
     * reward's details once loaded.
     */
    private fun open(rewardId: String? = null): StatusActivity {
        val activity = Robolectric.buildActivity(StatusActivity::class.java,
            Intent(app, StatusActivity::class.java).apply { rewardId?.let { putExtra("arg_reward_id", it) } }).setup().get()
        // The ?. on purchaseRows lets the poll run before that view exists. One purchase row and
        // two wallet rows are the counts expected from the backend's data.
        waitFor("the modules") { activity.findViewById<LinearLayout>(R.id.purchaseRows)?.childCount == 1 && activity.findViewById<LinearLayout>(R.id.walletRows).childCount == 2 }
        return activity
    }

    /**
     * Throws a ClassCastException if the child at that position is not a TextView.
     */
    private fun row(activity: StatusActivity, list: Int, index: Int) = activity.findViewById<LinearLayout>(list).getChildAt(index) as TextView

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theModulesShowTheMembersStatusWalletOffersAndPurchases() {
        val activity = open()
        assertEquals("Status", activity.title)
        assertTrue(activity.findViewById<TextView>(R.id.textStatusSummary).text.startsWith("A-List · 860 points"))
        assertEquals("$10 Reward · expires 01/31/2027", row(activity, R.id.walletRows, 0).text)
        assertEquals("Early Access: Air Runner 3 · 500 points", row(activity, R.id.offerRows, 0).text)
        assertEquals("W-5001 · 11/28/2026 · Shipped", row(activity, R.id.purchaseRows, 0).text)
    }

    @Test
    fun aRewardIdOpensThatRewardWithItsBarcodeAndTheMember() {
        val activity = open("R-20")
        waitFor("the reward") { activity.getCurrentFragment() is RewardDetailsFragment }
        // Runs the main-thread work still pending after the fragment appears, before its views are
        // read.
        idle()
        assertEquals("Free Shipping", activity.findViewById<TextView>(R.id.textRewardTitle).text)
        assertEquals("Member u-1001 · A_LIST_STATUS", activity.findViewById<TextView>(R.id.textRewardMember).text)
        assertTrue(activity.findViewById<ImageView>(R.id.imageRewardBarcode).drawable is BitmapDrawable)
        // The details view has an opaque background and is clickable, so the modules underneath
        // neither show through nor take touches.
        assertTrue(activity.getCurrentFragment()!!.requireView().run { background.opacity == PixelFormat.OPAQUE && isClickable })
    }

    @Test
    fun theWalletOpensItsRewardsRefreshesWhenBackOnTopAndBackRestoresTheTitle() {
        val activity = open()
        row(activity, R.id.walletRows, 1).performClick()
        idle()
        assertTrue(activity.getCurrentFragment() is RewardsWalletFragment)
        assertEquals("Free Shipping · expires 02/28/2027", row(activity, R.id.walletRewardRows, 0).text)
        row(activity, R.id.walletRewardRows, 1).performClick()
        idle()
        assertTrue(activity.getCurrentFragment() is RewardDetailsFragment)
        // The wallet loads are counted before back. Popping the reward details must bring the
        // wallet back on top and trigger another GET.
        val loads = server.received.count { it == "GET /loyalty/wallet" }
        activity.onBackPressed()
        waitFor("the refresh") { server.received.count { it == "GET /loyalty/wallet" } > loads }
        // The second back pops the wallet and restores the "Status" title; the third back finishes
        // the activity.
        activity.onBackPressed()
        idle()
        assertEquals("Status", activity.title)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anOfferAndViewAllOpenTheirLinksAndAreLogged() {
        val activity = open()
        row(activity, R.id.offerRows, 0).performClick()
        var opened: Intent? = null
        waitFor("the offer") { opened = shadowOf(activity).nextStartedActivity; opened != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        // The offer link carries the offer id and the member id as query parameters, and the
        // view-all link carries the member id alone.
        assertEquals("http://127.0.0.1:8787/pages/offer.html?offer=O-1&member=L-7001", opened!!.dataString)
        activity.findViewById<View>(R.id.buttonViewAllOffers).performClick()
        waitFor("the catalog") { opened = shadowOf(activity).nextStartedActivity; opened != null }
        assertEquals("http://127.0.0.1:8787/pages/catalog.html?member=L-7001", opened!!.dataString)
        // Each click is logged as an analytics event under "Reward Catalog:", followed by the
        // offer title or by the view-all label.
        waitFor("the events") { server.analytics.containsAll(listOf("Reward Catalog: Early Access: Air Runner 3", "Reward Catalog: View All Offers")) }
    }

    @Test
    fun anOfferWithoutALinkDoesNothingAndARefusedOneShowsTheError() {
        val activity = open()
        row(activity, R.id.offerRows, 2).performClick()
        // The third offer has no link. After the progress view hides, the sleep and idle leave
        // time for any late work, and neither an activity nor a dialog may appear.
        waitFor("the answer") { activity.findViewById<View>(R.id.progressView).visibility == View.GONE }
        Thread.sleep(200)
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(ShadowDialog.getLatestDialog())
        // The second offer is refused and shows an error dialog.
        row(activity, R.id.offerRows, 1).performClick()
        waitFor("the error") { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun purchaseDetailsLearnMoreHelpAndHomeOpenTheirPages() {
        val activity = open()
        row(activity, R.id.purchaseRows, 0).performClick()
        idle()
        assertTrue(activity.getCurrentFragment() is PurchaseDetailsFragment)
        assertEquals("Purchase Details", activity.title)
        waitFor("the details") { activity.findViewById<TextView>(R.id.textPurchaseTotals).text.isNotEmpty() }
        // Each item line shows quantity, name, colour, size and status, and the totals text ends
        // with the order total.
        assertTrue(activity.findViewById<TextView>(R.id.textPurchaseItems).text.contains("2 × Crew Socks 3-Pack, White, size L · SHIPPED"))
        assertTrue(activity.findViewById<TextView>(R.id.textPurchaseTotals).text.endsWith("Total $168.87"))
        activity.onBackPressed()
        idle()

        activity.findViewById<View>(R.id.textLinkLearnMore).performClick()
        idle()
        // Learn More and rewards help open as fragments inside this activity, and back pops each
        // one.
        assertTrue(activity.getCurrentFragment() is OffersFragment)
        assertEquals("Learn More", activity.title)
        activity.onBackPressed()
        idle()
        activity.findViewById<View>(R.id.textLinkRewardsHelp).performClick()
        idle()
        assertTrue(activity.getCurrentFragment() is RewardsHelpFragment)
        activity.onBackPressed()
        idle()
        activity.findViewById<View>(R.id.buttonBackHome).performClick()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(HomeTabActivity::class.java.name, home.component!!.className)
        // The home activity is started with arg_should_go_home set to true.
        assertTrue(home.getBooleanExtra("arg_should_go_home", false))
    }
}
