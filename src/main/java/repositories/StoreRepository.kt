/*
 * Builds two store searches for the server: a plain lookup that puts the place in the query
 * string, and a reservation-event lookup that posts the place as a body.
 */
package repositories

import com.google.gson.reflect.TypeToken
import com.vallario.coreandroid.models.Location
import com.vallario.coreandroid.models.Store
import com.vallario.coreandroid.models.reservations.ReservationsStores
import com.vallario.coreandroid.models.reservations.StoreLookup
import network.Api
import java.net.URLEncoder

/**
 * Finds stores near a place: coordinates, or a city or zip.
 */
class StoreRepository {

    fun search(location: Location): List<Store> {
        // Coordinates take precedence whenever latitude is set; otherwise the city or zip text is
        // URL-encoded, and an absent query becomes an empty query= parameter.
        val params = location.latitude?.let { "latitude=$it&longitude=${location.longitude}" }
            ?: "query=${URLEncoder.encode(location.query.orEmpty(), "UTF-8")}"
        return Api.get("stores?$params", object : TypeToken<List<Store>>() {}.type)
    }

    /**
     * Missing coordinates are sent as 0.0 and a missing query as empty text, so the body always
     * carries all three fields.
     */
    fun searchWithEvent(eventId: String, location: Location): ReservationsStores = Api.post(
        "reservations/events/$eventId/stores",
        StoreLookup(location.latitude ?: 0.0, location.longitude ?: 0.0, location.query.orEmpty()),
        ReservationsStores::class.java)
}
