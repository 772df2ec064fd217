/*
 * A reservation event, read from JSON and parcelable: its id, the date its raffle closes, and
 * whether selection and confirmations have completed.
 */
package com.vallario.coreandroid.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
data class ReservationEvent(
    @SerializedName("eventId") val eventId: Int,
    @SerializedName("closeRaffleDate") val closeRaffleDate: Date,
    @SerializedName("selectionCompleted") val selectionCompleted: Boolean,
    @SerializedName("confirmationsCompleted") val confirmationsCompleted: Boolean
) : Parcelable
