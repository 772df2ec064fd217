/*
 * Drives the PayPal and Afterpay checkout activity under Robolectric against a local backend,
 * covering the hosted checkout page, success and failure redirects, refused carts and a return
 * with no redirect. Each test starts the backend and binds the tab service in setUp. Each then
 * calls checkout, which launches the activity with one boolean extra naming the payment method and
 * waits until it either starts a new activity or shows a new dialog. The backend cart is shared
 * mutable state: tests edit it in place, and restoreCart puts back the snapshot taken before each
 * test.
 */
package com.vallario.app.views.paypal

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.gson.JsonArray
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import testing.bindTabService
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class CheckoutScreensTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: BackendServer
    private lateinit var cart: JsonArray

    @Before
    fun setUp() {
        server = BackendServer.start()
        // A deep copy, so that in-place edits of server.cart during the test cannot alter the
        // snapshot restored afterwards.
        cart = server.cart.deepCopy()
        bindTabService()
    }

    @After
    fun restoreCart() {
        // Empties server.cart from the front and then re-adds the snapshot, so the next test
        // starts from the original cart even if this one emptied or edited it.
        while (server.cart.size() > 0) server.cart.remove(0)
        server.cart.addAll(cart)
    }

    /**
     * Returns the controller and the intent the activity started. When the activity answered with
     * a dialog instead, the second value is an empty Intent, and tests that expect a dialog ignore
     * it.
     */
    private fun checkout(extra: String): Pair<ActivityController<PayPalOrAfterPayActivity>, Intent> {
        // Recorded before launch so that a dialog left over from an earlier checkout call in the
        // same test does not count as this launch's answer.
        val previous = ShadowDialog.getLatestDialog()
        val controller = Robolectric.buildActivity(PayPalOrAfterPayActivity::class.java, Intent(app, PayPalOrAfterPayActivity::class.java).putExtra(extra, true)).setup()
        var tab: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is stored in tab inside the
        // poll; the loop also ends as soon as a dialog other than previous is showing.
        waitFor("the custom tab") { tab = shadowOf(controller.get()).nextStartedActivity; tab != null || ShadowDialog.getLatestDialog().let { it != null && it !== previous } }
        return controller to (tab ?: Intent())
    }

    private fun dialog() = shadowOf(ShadowAlertDialog.getLatestAlertDialog())

    @Test
    fun payPalOpensTheCheckoutPageAndTheSuccessRedirectReturnsOk() {
        val (controller, tab) = checkout("arg_checkout_pay_pal_express")
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("com.android.chrome", tab.`package`)
        // The order id after C- may be any digits, while the amount must match the starting cart
        // exactly.
        assertTrue(tab.dataString, tab.dataString!!.matches(Regex("http://127.0.0.1:8787/pay/paypal/C-\\d+\\?amount=156.00")))
        // Delivering the redirect through newIntent imitates the browser handing the deep link
        // back to the running activity.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("success://checkout")))
        val activity = controller.get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("arg_checkout_pay_pal_express", false))
    }

    @Test
    fun afterpayReturnsItsTokenAndAnyOtherRedirectShowsTheError() {
        val (controller, tab) = checkout("arg_checkout_after_pay")
        assertTrue(tab.dataString!!.contains("/pay/afterpay/"))
        // A failure redirect leaves the activity open with an error dialog titled after the
        // method, and a later success redirect still produces a result carrying the Afterpay
        // token.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("failure://checkout")))
        assertEquals("Afterpay", dialog().title)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("success://checkout")))
        val result = shadowOf(controller.get()).resultIntent
        assertTrue(result.getStringExtra("arg_checkout_after_pay_token")!!.startsWith("ap-"))
    }

    @Test
    fun aCartAfterpayRefusesOrAFailedCheckoutShowsTheErrorDialog() {
        // Removing the first item and setting the next one's quantity to 1 gives a cart that
        // Afterpay refuses, and the exact refusal message is asserted.
        server.cart.remove(0)
        server.cart[0].asJsonObject.addProperty("quantity", 1)
        checkout("arg_checkout_after_pay")
        assertEquals("We could not open Afterpay. Please try again.", dialog().message)
        // An empty cart then makes both methods fail, and each shows a dialog titled after its own
        // method.
        while (server.cart.size() > 0) server.cart.remove(0)
        checkout("arg_checkout_after_pay")
        assertEquals("Afterpay", dialog().title)
        checkout("arg_checkout_pay_pal_express")
        assertEquals("PayPal", dialog().title)
    }

    @Test
    fun comingBackWithoutARedirectCancels() {
        val (controller, _) = checkout("arg_checkout_pay_pal_express")
        // Running pause through resume without calling newIntent stands for the user leaving the
        // tab without a redirect. After the main looper idles, the activity finishes with
        // RESULT_CANCELED.
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).resultCode)
    }
}
