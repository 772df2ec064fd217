package f8

import android.content.Context
import androidx.annotation.StringRes
import com.vallario.coreandroid.models.Session
import repositories.Dependencies

/**
 * Holds the app's shared objects. The application class sets it up with [init].
 */
object AppHolder {

    lateinit var context: Context
        private set

    val instance: AppHolder get() = this

    /** The repositories, made anew for each start of the app. */
    lateinit var dependencies: Dependencies
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
        dependencies = Dependencies()
    }

    fun dependencies(): Dependencies = dependencies

    fun container(): Dependencies = dependencies

    fun repositories(): Dependencies = dependencies

    fun provider(): AppHolder = this

    fun appComponent(): SessionStore = SessionStore

    fun getString(@StringRes id: Int): String = context.getString(id)
}

/**
 * The current session, kept in the secure preferences between runs.
 */
object SessionStore {

    val currentSession: Session get() = Session.decode() ?: Session()

    fun saveSession(session: Session) = Session.encode(session)

    fun sessionRepository(): SessionStore = this

    fun saveRiskifiedSession(riskifiedSession: String?) =
        saveSession(currentSession.also { it.riskifiedSession = riskifiedSession })
}
