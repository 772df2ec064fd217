package com.vallario.coreandroid.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A product released through a reservation event; releaseDate is in seconds.
 */
@Parcelize
data class ShopDropProduct(
    @SerializedName("reservationEvent") val reservationEvent: ReservationEvent?,
    @SerializedName("releaseDate") val releaseDate: Long
) : Parcelable
