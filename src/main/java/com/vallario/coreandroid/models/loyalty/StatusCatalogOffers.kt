/*
 * Wraps the offers list read from JSON and passes emptiness checks through to it, so callers can
 * test the wrapper directly.
 */
package com.vallario.coreandroid.models.loyalty

import com.google.gson.annotations.SerializedName

data class StatusCatalogOffers(
    @SerializedName("offers")
    val offers: List<StatusCatalogOffer>
) {
    fun isNotEmpty(): Boolean {
        return offers.isNotEmpty()
    }

    fun isEmpty(): Boolean {
        return offers.isEmpty()
    }
}
