package testing

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.browser.customtabs.CustomTabsService
import androidx.test.core.app.ApplicationProvider
import browser.StandInTabService
import com.ralrelix.android.Visit
import com.vallario.coreandroid.models.StoreConfig
import com.vallario.coreandroid.room.JDAppDatabase
import f8.AppHolder
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/**
 * Runs the main looper until [done] holds: the screens' server calls finish on other threads.
 */
fun waitFor(what: String = "the screen", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
        Thread.sleep(10)
    }
}

/**
 * Closes and forgets the app's database, which outlives a test's app as a static.
 */
fun forgetDatabase() {
    JDAppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.let {
        (it.get(null) as JDAppDatabase?)?.close()
        it.set(null, null)
    }
}

/**
 * The push SDK says it is ready, then the visits SDK reports a visit to the place of store [number]
 * ("Store Mode" = [storeMode]), as on a device; the app loads what it loads on other threads.
 */
fun arriveAt(number: String, storeMode: Boolean = true) {
    ApplicationProvider.getApplicationContext<Context>().sendBroadcast(Intent("com.urbanairship.AIRSHIP_READY"))
    shadowOf(Looper.getMainLooper()).idle()
    val place = Visit.Place("p-$number", "Store $number", Visit.Attributes(mapOf("Store Mode" to "$storeMode", "Store Number" to number)))
    Visit.arrive(Visit(place, System.currentTimeMillis(), 0, "v-$number"))
}

/** The store configuration the app holds, read off the main thread as Room requires. */
fun storeConfig(): StoreConfig? {
    var config: StoreConfig? = null
    thread { config = AppHolder.dependencies().storeMode.currentConfig() }.join()
    return config
}

/** Binds the browser's custom-tabs service stand-in, where a device's browser would answer: Robolectric has none. */
fun bindTabService() {
    val service = Robolectric.buildService(StandInTabService::class.java).create().get()
    val bind = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.android.chrome")
    shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        .setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName("com.android.chrome", "Tabs"), service.onBind(bind))
}
