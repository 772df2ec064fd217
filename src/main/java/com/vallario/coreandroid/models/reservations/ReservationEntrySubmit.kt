/*
 * Carries the server's reply to an entry submission: its id and success flag.
 */
package com.vallario.coreandroid.models.reservations

import com.google.gson.annotations.SerializedName

data class ReservationEntrySubmit(
    @SerializedName("entryId") val entryId: String,
    @SerializedName("success") val success: Boolean
)
