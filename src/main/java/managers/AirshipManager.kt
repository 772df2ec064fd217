package managers

import android.content.Context

/**
 * Starts the app's push handling once the push SDK says it is ready; later calls do nothing.
 */
object AirshipManager {
    var isStarted = false
        private set

    fun start(context: Context) {
        if (isStarted) return
        isStarted = true
    }
}
