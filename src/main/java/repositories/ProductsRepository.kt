/*
 * Fetches from the server the sizes a reservation event offers, as a plain list of strings.
 */
package repositories

import com.google.gson.reflect.TypeToken
import network.Api

/**
 * Products launched through reservation events.
 */
class ProductsRepository {
    fun eventSizes(eventId: Int): List<String> =
        Api.get("reservations/events/$eventId/sizes", object : TypeToken<List<String>>() {}.type)
}
