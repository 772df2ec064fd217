/*
 * Gson model with an affiliate id name and a marketing list name, both null by default.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class MarketingPreference(
    @SerializedName("affiliateIdName") val affiliateIdName: String? = null,
    @SerializedName("marketingListName") val marketingListName: String? = null
) {

    /**
     * Both fields get the same enum value; for example, FINISH_LINE sets affiliateIdName and
     * marketingListName to "FL".
     */
    constructor(marketingPreferenceType: MarketingPreferenceType) : this(
        marketingPreferenceType.value,
        marketingPreferenceType.value
    )
}
