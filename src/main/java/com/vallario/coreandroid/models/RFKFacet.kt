package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

/**
 * One Reflektion facet: its display name and the values it offers.
 */
data class RFKFacet(
    @SerializedName("display_name") val displayName: String?,
    @SerializedName("value") val values: List<Filters.Value>?
)
