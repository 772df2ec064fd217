/*
 * Runs a PayPal or AfterPay checkout in a Chrome custom tab and returns the outcome to the caller.
 * Binding the custom tabs service starts the flow; once connected, the matching view model starts
 * checkout and its observed result opens the checkout URL or shows an error dialog. The payment
 * site redirects back through onNewIntent, where a success URI yields RESULT_OK with flow-specific
 * extras. The connected client is shared state that onResume and the tab-hidden callback use to
 * decide when to close.
 */
package com.vallario.app.views.paypal

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jd.jdsportsusa.BuildConfig
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.AfterPayInfo
import com.vallario.coreandroid.models.PayPalInfo
import f8.AppHolder
import i8.CustomTabsConnection
import i8.CustomTabsConnectionListener
import i8.CustomTabsHelper
import k7.AfterPayViewModel
import s6.ViewModelFactory
import z6.PayPalViewModel

class PayPalOrAfterPayActivity : AppCompatActivity(),
    CustomTabsConnectionListener {

    private var customTabsSession: CustomTabsSession? = null
    private var customTabsClient: CustomTabsClient? = null
    private var serviceConnection: CustomTabsServiceConnection? = null
    /**
     * Read from the launch extras; wherever the checkout path branches on them, AfterPay is
     * checked first, so it wins if both are set.
     */
    private var isFromPayPal = false
    private var isFromAfterPay = false

    /**
     * Kept when the AfterPay checkout URL opens and returned as an extra after a success redirect.
     */
    private var afterPayToken: String? = null
    private val successPath = "success"

    private val payPalViewModel: PayPalViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(PayPalViewModelInitializer)
        ).get(PayPalViewModel::class.java)
    }

    private val afterPayViewModel: AfterPayViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(AfterPayViewModelInitializer)
        ).get(AfterPayViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.extras?.apply {
            isFromPayPal = getBoolean("arg_checkout_pay_pal_express", false)
            isFromAfterPay = getBoolean("arg_checkout_after_pay", false)
            // Both branches bind the same service; with no extras both flags stay false and the
            // PayPal path is used.
            if (isFromPayPal) bindExpressService()
            else bindCustomTabsService()
        } ?: run {
            bindCustomTabsService()
        }

        payPalViewModel.getResult().observe(this, Observer { resource -> onPayPalResult(resource) })
        afterPayViewModel.getResult().observe(this, Observer { resource -> onAfterPayResult(resource) })
    }

    private fun onPayPalResult(resource: Any?) {
        handleCheckoutResult(resource)
    }

    private fun onAfterPayResult(resource: Any?) {
        handleCheckoutResult(resource)
    }

    /**
     * A PayPal URL opens directly; an AfterPay result opens only with a non-empty checkout URL,
     * its token kept for the success result; any other value, null included, shows an error named
     * after the active flow.
     */
    private fun handleCheckoutResult(resource: Any?) {
        when (resource) {
            is PayPalInfo -> openCustomTab(resource.paypalUrl)
            is AfterPayInfo -> {
                val checkoutUrl = resource.redirectCheckoutUrl
                if (!checkoutUrl.isNullOrEmpty()) {
                    openCustomTab(checkoutUrl)
                    afterPayToken = resource.afterPayToken
                } else {
                    val errorMessage = getString(R.string.main_error, getString(R.string.after_pay))
                    showErrorDialog(errorMessage, false)
                }
            }
            else -> {
                val errorMessage = getString(R.string.main_error, getString(if (isFromAfterPay) R.string.after_pay else R.string.paypal))
                showErrorDialog(errorMessage, !isFromAfterPay)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindCustomTabsService()
        payPalViewModel.getResult().removeObservers(this)
        afterPayViewModel.getResult().removeObservers(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The browser redirects back here once the payment flow ends
        intent?.data?.apply {
            val url = this.toString()
            // On success the extras name the completed flow, and only AfterPay adds its token.
            if (url.startsWith(successPath)) {
                val data = Intent()

                if (isFromAfterPay) {
                    data.putExtra("arg_checkout_after_pay", isFromAfterPay)
                    data.putExtra("arg_checkout_after_pay_token", afterPayToken)
                } else {
                    data.putExtra("arg_checkout_pay_pal_express", isFromPayPal)
                }
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                if (isFromAfterPay) {
                    val errorMessage = getString(R.string.main_error, getString(R.string.after_pay))
                    showErrorDialog(errorMessage, false)
                } else {
                    val errorMessage = getString(R.string.main_error, getString(R.string.paypal))
                    showErrorDialog(errorMessage)
                }
            }
        } ?: run {
            // A redirect with no data URI is treated like a failed payment.
            val errorMessage = getString(R.string.main_error, getString(if (isFromAfterPay) R.string.after_pay else R.string.paypal))
            showErrorDialog(errorMessage, !isFromAfterPay)
        }
    }

    override fun onResume() {
        super.onResume()
        // The client is set only once the asynchronous bind connects, so the first resume passes
        // through; any resume while connected reports RESULT_CANCELED and closes.
        if (customTabsClient != null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onCustomTabsConnected(customTabsClient: CustomTabsClient?) {
        this.customTabsClient = customTabsClient
        // Checkout starts only after connecting, so the tab it opens can use a session from this
        // client.
        if (isFromAfterPay) afterPayViewModel.startCheckout() else payPalViewModel.startCheckout()
    }

    override fun onCustomTabsDisconnected() {
        customTabsClient = null
    }

    private fun bindCustomTabsService() {
        if (customTabsClient != null) return
        serviceConnection = CustomTabsConnection(this)

        val connectionSuccessful = serviceConnection?.let {
            // Binds only to the Chrome package; if that fails the call returns false.
            CustomTabsClient.bindCustomTabsService(
                this,
                "com.android.chrome", it
            )
        } ?: false

        // A failed bind leaves no connection to unbind in onDestroy.
        if (!connectionSuccessful) {
            serviceConnection = null
            val errorMessage = getString(R.string.main_error, getString(if (isFromAfterPay) R.string.after_pay else R.string.paypal))
            showErrorDialog(errorMessage, !isFromAfterPay)
        }
    }

    private fun bindExpressService() {
        bindCustomTabsService()
    }

    /**
     * The dialog closes only through OK, which dismisses it without finishing the activity; the
     * flag here only picks the title and defaults to PayPal.
     */
    private fun showErrorDialog(text: String, isFromPayPal: Boolean = true) {
        val errorTitle =
            if (isFromPayPal) getString(R.string.paypal) else getString(R.string.after_pay)
        val dialogBuilder = AlertDialog.Builder(this)
            .setMessage(text)
            .setTitle(errorTitle)
            .setCancelable(false)
            .setPositiveButton(
                R.string.ok
            ) { dialog, _ -> dialog.dismiss() }
        dialogBuilder.show()
    }

    private fun openCustomTab(postUrl: String) {

        // With no connected client the session is null and the tab opens without the navigation
        // callback.
        val session = getOrCreateSession()
        val builder = CustomTabsIntent.Builder(session)

        // Flavors devJD and prodJD get the dark primary toolbar colour; every other flavor gets
        // blueish.
        val colorPrimary = if (BuildConfig.FLAVOR == "devJD" || BuildConfig.FLAVOR == "prodJD") {
            R.color.colorPrimaryDark
        } else {
            R.color.blueish
        }
        builder.setToolbarColor(getColor(colorPrimary))

        builder.setShowTitle(false)

        builder.setStartAnimations(this, R.anim.slide_from_right, R.anim.slide_to_right)
        builder.setExitAnimations(this, R.anim.slide_from_right, R.anim.slide_to_right)

        val customTabsIntent: CustomTabsIntent = builder.build()

        CustomTabsHelper.launcher.launch(this, customTabsIntent.intent)
        customTabsIntent.launchUrl(this, Uri.parse(postUrl))
    }

    private fun unbindCustomTabsService() {
        // The guard keeps a failed or repeated unbind from reaching unbindService; afterwards all
        // tab state is reset.
        if (serviceConnection == null) return
        this.unbindService(serviceConnection!!)
        customTabsSession = null
        serviceConnection = null
        customTabsClient = null
    }

    private fun getOrCreateSession(): CustomTabsSession? {
        // Losing the client drops the cached session; otherwise one session carrying the
        // navigation callback is created and reused.
        if (customTabsClient == null) {
            customTabsSession = null
        } else if (customTabsSession == null) {
            customTabsSession =
                customTabsClient?.newSession(CustomTabsNavigationCallback())
        }
        return customTabsSession
    }

    /**
     * Both view models are built on the same checkout repository from AppHolder's dependencies.
     */
    private object PayPalViewModelInitializer : () -> PayPalViewModel {
        override fun invoke(): PayPalViewModel {
            val api = AppHolder.dependencies().getCheckoutRepository()
            return PayPalViewModel(api)
        }
    }

    private object AfterPayViewModelInitializer : () -> AfterPayViewModel {
        override fun invoke(): AfterPayViewModel {
            val api = AppHolder.dependencies().getCheckoutRepository()
            return AfterPayViewModel(api)
        }
    }

    inner class CustomTabsNavigationCallback : CustomTabsCallback() {
        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
            when (navigationEvent) {
                TAB_HIDDEN -> {
                    // While connected, a hidden tab is ignored; after a disconnect it closes this
                    // activity 500 ms later.
                    if (customTabsClient != null) {
                        return
                    }
                    val handler = Handler()
                    handler.postDelayed({ closeIfNotFinishing() }, 500)
                }
            }
        }
    }

    private fun closeIfNotFinishing() {
        // Avoids a second finish when the activity is already closing, for example after a success
        // redirect.
        if (!isFinishing) {
            finish()
        }
    }

    companion object
}
