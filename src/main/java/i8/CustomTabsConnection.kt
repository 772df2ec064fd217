package i8

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection

/** Hears when the browser's tab service connects and disconnects. */
interface CustomTabsConnectionListener {
    fun onCustomTabsConnected(customTabsClient: CustomTabsClient?)
    fun onCustomTabsDisconnected()
}

/** A connection to the browser's tab service that reports to its listener. */
class CustomTabsConnection(private val listener: CustomTabsConnectionListener) : CustomTabsServiceConnection() {
    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) = listener.onCustomTabsConnected(client)

    override fun onServiceDisconnected(name: ComponentName?) = listener.onCustomTabsDisconnected()
}

object CustomTabsHelper {
    /** The browser whose tab service the app binds to. */
    const val BROWSER_PACKAGE = "com.android.chrome"

    val launcher = Launcher()

    class Launcher {
        /** Readies a custom tab intent to open in the bound browser, with the app as referrer. */
        fun launch(activity: Activity, intent: Intent) {
            intent.setPackage(BROWSER_PACKAGE)
            intent.putExtra(Intent.EXTRA_REFERRER, android.net.Uri.parse("android-app://" + activity.packageName))
        }
    }
}
