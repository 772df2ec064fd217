/*
 * A city, state and postal code read from JSON; any of them may be null.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class UPSZipStateAddress(
    @SerializedName("city") val city: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("postalCode") val postalCode: String?
)
