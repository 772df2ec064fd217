/*
 * Session holds the network session identifiers, cookies, tokens and timing data, and is stored as
 * JSON through PrefsHelper via encode and decode. fromResponseHeaders copies response header
 * values into an existing or new instance and records the server Date together with the local time
 * it arrived. getServerTimestamp extrapolates server time from that pair, hasExpired compares it
 * with the expiration, and notifyExpiration announces a timeout through a local broadcast.
 */
package com.vallario.coreandroid.models

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import f8.AppHolder
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.Headers
import prefs.PrefsHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Serializable
data class Session(
    var expirationTimestamp: Long = 0,
    var key: String? = null,
    var cookie: String? = null,
    var lastRequestTimestamp: Long = 0,
    var lastKnownServerTimestamp: Long = 0,
    var loginToken: String? = null,
    var akamaiCookie: String? = null,
    var riskifiedSession: String? = null,
    var jwt: String? = null,
    private var hasStartedCheckout: Boolean = false
) {

    fun hasExpired(): Boolean {
        // Treated as expired until a server Date has been recorded; otherwise expirationTimestamp,
        // in seconds, is compared with the estimated server time in seconds.
        return (lastKnownServerTimestamp == 0L || expirationTimestamp < getServerTimestamp())
    }

    fun hasStartedCheckout(): Boolean = hasStartedCheckout

    val isGuest: Boolean
        get() = loginToken.isNullOrBlank()

    val isLogged: Boolean
        get() = !isGuest

    fun notifyExpiration(context: Context) {
        val intent = Intent(INTENT_SESSION_TIME_OUT)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun startCheckout(status: Boolean = true) {
        hasStartedCheckout = status
    }

    // Estimated current server time in seconds, based on the last known server time and the elapsed local time
    fun getServerTimestamp(): Long {
        val currentTimeStamp = Calendar.getInstance().timeInMillis
        // Both inputs are milliseconds; for example, server 1_000_000, request at local 5_000 and
        // now 8_000 gives (1_000_000 + 3_000) / 1000 = 1003 seconds.
        return (lastKnownServerTimestamp + (currentTimeStamp - lastRequestTimestamp)) / 1000
    }

    fun getServerDate(): Date {
        val calendarFromTimestamp = Calendar.getInstance()
        // Converted back to milliseconds, so any sub-second part of the estimate is lost.
        calendarFromTimestamp.timeInMillis = getServerTimestamp() * 1000
        return calendarFromTimestamp.time
    }

    fun getNewRiskifiedSession(): String? {
        // Also overwrites the stored field, joining key with the current epoch milliseconds.
        riskifiedSession = key + Date().time
        return riskifiedSession
    }

    fun updateRiskifiedSession() {
        val riskifiedSession = getNewRiskifiedSession()
        // Persists the value through the session repository obtained from the app component.
        AppHolder.instance.appComponent().sessionRepository().saveRiskifiedSession(riskifiedSession)
    }

    companion object {

        const val INTENT_SESSION_TIME_OUT = "intent_session_time_out"

        private const val SESSION_CYPHER_KEY = "session_cypher_key"

        fun decode(): Session? {
            // Returns null when nothing is stored; Json.decodeFromString throws on malformed
            // content.
            return PrefsHelper.getString(SESSION_CYPHER_KEY, true)?.let {
                Json.decodeFromString<Session>(it)
            }
        }

        fun encode(session: Session) {
            PrefsHelper.putString(SESSION_CYPHER_KEY, Json.encodeToString(session), true)
        }

        fun fromResponseHeaders(headers: Map<String, String>, session: Session? = null): Session {
            // Map lookups are case-sensitive, so the keys must match these names exactly, unlike
            // the OkHttp Headers overload below.
            return fromResponseHeaders(headers["X-Cookie"], headers["X-Session"], headers["x-session-expires-at"], headers["Date"], headers["AkamaiCookie"], headers["X-JWT"], session)
        }

        fun fromResponseHeaders(headers: Headers, session: Session? = null): Session {
            return fromResponseHeaders(headers["X-Cookie"], headers["X-Session"], headers["x-session-expires-at"], headers["Date"], headers["AkamaiCookie"], headers["X-JWT"], session)
        }

        // Updates the given session (or a new one) with the values present in the response headers
        private fun fromResponseHeaders(cookie: String?, key: String?, expires: String?, date: String?, akamaiCookie: String?, jwt: String?, session: Session? = null): Session {
            // Mutates the passed session in place; a missing header leaves the matching field
            // unchanged.
            val session = session ?: Session()
            cookie?.let { session.cookie = it }
            key?.let { session.key = it }
            // toLong throws NumberFormatException if the header is not numeric.
            expires?.let { session.expirationTimestamp = it.toLong() }
            akamaiCookie?.let { session.akamaiCookie = it }
            // An empty or blank JWT header is ignored, keeping any previous token.
            jwt?.takeIf { it.isNotEmpty() && it.isNotBlank() }?.let { session.jwt = it }
            date?.let {
                // Locale.US keeps day and month names parseable on any device locale;
                // SimpleDateFormat.parse throws ParseException when the text does not match.
                val formatter = SimpleDateFormat("E, d MMM yyyy HH:mm:ss z", Locale.US)
                formatter.parse(it)?.let {
                    session.lastKnownServerTimestamp = it.time
                    // Set only with a server time, as its local reference point for
                    // getServerTimestamp.
                    session.lastRequestTimestamp = Calendar.getInstance().timeInMillis
                }
            }
            return session
        }
    }
}
