/*
 * Wraps a list of MarketingPreference under the JSON key marketingPreferences.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class MarketingPreferences(
        @SerializedName("marketingPreferences") val marketingPreference: List<MarketingPreference>
)
