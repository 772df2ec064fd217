/*
 * Wraps a store list together with the latitude and longitude it came with; any field is null when
 * its key is absent.
 */
package com.vallario.coreandroid.models.reservations

import com.google.gson.annotations.SerializedName

data class ReservationsStores(
    @SerializedName("reservationsStores") var reservationsStores: MutableList<ReservationsStore>?,
    @SerializedName("requestLatitude") var requestLatitude: Double?,
    @SerializedName("requestLongitude") var requestLongitude: Double?
)
