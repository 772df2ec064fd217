/*
 * Redeems a catalog offer by wrapping its id in a one-entry LoyaltyRedeemOfferInput, with fixed
 * second argument 1, and passing that to the repository.
 */
package com.vallario.app.viewModels.loyalty

import androidx.lifecycle.ViewModel
import com.vallario.core.model.loyalty.LoyaltyRedeemOfferDetailInput
import com.vallario.core.model.loyalty.LoyaltyRedeemOfferInput
import loyalty.RewardsCatalogRepository

class LoyaltyRewardsCatalogDetailsViewModel(private val rewardsCatalogRepository: RewardsCatalogRepository) : ViewModel() {

    private fun String.buildRedeemInput() = LoyaltyRedeemOfferInput(listOf(LoyaltyRedeemOfferDetailInput(this, 1)))

    suspend fun redeemOffer(offerId: String) = rewardsCatalogRepository.redeemOffer(offerId.buildRedeemInput())
}
