package repositories

import network.Api

/**
 * Records what the user saw and did with the back end's analytics.
 */
class AnalyticsRepository {
    fun logEvent(name: String) {
        Api.post<Any>("analytics/events", mapOf("name" to name), Any::class.java)
    }
}
