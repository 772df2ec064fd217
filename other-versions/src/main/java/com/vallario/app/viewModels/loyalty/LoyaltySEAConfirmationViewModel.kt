/*
 * Supports an offer confirmation screen. It redeems an offer through the repository and exposes
 * the offer, SKU and store stored in SavedStateHandle. redeemOffer builds a one-entry input from
 * the id with fixed second argument 1. Each getter returns null when its key is absent.
 */
package com.vallario.app.viewModels.loyalty

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.vallario.core.model.loyalty.LoyaltyRedeemOfferDetailInput
import com.vallario.core.model.loyalty.LoyaltyRedeemOfferInput
import com.vallario.core.model.store.Store
import com.vallario.coreandroid.models.loyalty.StatusCatalogOffer
import com.vallario.coreandroid.models.loyalty.StatusCatalogOfferSKU
import loyalty.RewardsCatalogRepository

class LoyaltySEAConfirmationViewModel(
    private val rewardsCatalogRepository: RewardsCatalogRepository,
    private val state: SavedStateHandle
) : ViewModel() {

    private fun String.buildRedeemInput() =
        LoyaltyRedeemOfferInput(listOf(LoyaltyRedeemOfferDetailInput(this, 1)))

    suspend fun redeemOffer(offerId: String) =
        rewardsCatalogRepository.redeemOffer(offerId.buildRedeemInput())

    /**
     * getSelectedOffer and getOffer read different keys, "arg_selected_offer" and "arg_offer", so
     * one can be null while the other is set.
     */
    fun getSelectedOffer(): StatusCatalogOffer? = state["arg_selected_offer"]

    fun getSelectedSku(): StatusCatalogOfferSKU? = state["arg_selected_sku"]

    fun getSelectedStore(): Store? = state["arg_selected_store"]

    fun getOffer(): StatusCatalogOffer? = state["arg_offer"]
}
