/*
 * Holds nullable coordinates and an optional query, built either from an Android Location or from
 * a query alone with null coordinates.
 */
package com.vallario.coreandroid.models

data class Location(val latitude: Double?, val longitude: Double?, val query: String? = null) {

    constructor(location: android.location.Location, query: String? = null):
        this(location.latitude, location.longitude, query)

    constructor(query: String): this(null, null, query)
}
