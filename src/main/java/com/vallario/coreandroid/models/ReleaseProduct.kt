package com.vallario.coreandroid.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.vallario.coreandroid.models.reservations.ReservationEntryInfo
import kotlinx.parcelize.Parcelize

/**
 * A product launched through a reservation event, with the user's entry when there is one.
 * releaseDate is in seconds.
 */
@Parcelize
data class ReleaseProduct(
    @SerializedName("productId") val productId: String,
    @SerializedName("name") val name: String,
    @SerializedName("brand") val brand: String,
    @SerializedName("colorDesc") val colorDesc: String,
    @SerializedName("releaseDate") val releaseDate: Long,
    @SerializedName("reservationEvent") val reservationEvent: ReservationEvent?,
    @SerializedName("reservationEntryInfo") val reservationEntryInfo: ReservationEntryInfo? = null
) : Parcelable
