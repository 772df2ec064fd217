package testing

import android.os.Looper
import com.vallario.coreandroid.room.JDAppDatabase
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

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
