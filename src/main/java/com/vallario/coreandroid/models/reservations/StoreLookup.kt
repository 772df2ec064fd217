/*
 * Holds a latitude, longitude and query text, which Gson maps under the keys shown.
 */
package com.vallario.coreandroid.models.reservations

import com.google.gson.annotations.SerializedName

data class StoreLookup(
    @SerializedName("latitude") var latitude: Double,
    @SerializedName("longitude") var longitude: Double,
    @SerializedName("query") var query: String
)
