/*
 * Holds a place as either latitude/longitude or a free-text query. Gson reads and writes each
 * field under the JSON key of the same name.
 */
package com.vallario.core.model.store

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("query") val query: String? = null
) {
    companion object {
        /**
         * The query is left at its null default here.
         */
        fun fromCoordinates(latitude: Double, longitude: Double) =
            Location(latitude = latitude, longitude = longitude)

        fun fromQuery(query: String) = Location(latitude = null, longitude = null, query = query)
    }
}
