package managers

import android.content.Context
import com.ralrelix.android.Visit
import com.vallario.coreandroid.models.toGimbalVisit
import f8.AppHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.Api

/**
 * Starts the app's push handling once the push SDK says it is ready; later calls do nothing.
 * From then on each visit the visits SDK reports loads its store's in-store mode, off the main thread.
 */
object AirshipManager {
    var isStarted = false
        private set

    fun start(context: Context) {
        if (isStarted) return
        isStarted = true
        Visit.addListener { visit ->
            CoroutineScope(Dispatchers.IO).launch { Api.result { AppHolder.dependencies().storeMode.onVisit(visit.toGimbalVisit()) } }
        }
    }
}
