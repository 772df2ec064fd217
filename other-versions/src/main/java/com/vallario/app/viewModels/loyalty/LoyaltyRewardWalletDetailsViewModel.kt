/*
 * Supports a reward wallet details screen. It fetches a reward by id, reads the reward argument
 * from SavedStateHandle, decides from the reward type whether the reward can be redeemed, and
 * flattens a LoyaltyRewardsDetails into a LoyaltyReward. The methods share no state beyond the
 * injected repository and handle.
 */
package com.vallario.app.viewModels.loyalty

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.vallario.core.model.loyalty.LoyaltyReward
import com.vallario.core.model.loyalty.LoyaltyRewardType
import com.vallario.core.model.loyalty.LoyaltyRewardsDetails
import com.vallario.coreandroid.models.TealiumPageName
import com.vallario.coreandroid.models.TealiumPageType
import com.vallario.coreandroid.models.TealiumScreen
import loyalty.RewardsWalletRepository
import util.TealiumTracker

class LoyaltyRewardWalletDetailsViewModel(
    private val rewardsWalletRepository: RewardsWalletRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    suspend fun fetchReward(rewardId: String) = rewardsWalletRepository.getReward(rewardId)

    /**
     * Returns an empty string when the handle has no value under EXTRA_PARAM_REWARD.
     */
    fun getRewardExtra(): String = savedStateHandle[EXTRA_PARAM_REWARD] ?: ""

    /**
     * Only EXPERIENCE, RESERVATION and UNKNOWN return false. Every other type, including any added
     * to the enum later, falls to else and counts as redeemable.
     */
    fun isRedeemable(rewardType: LoyaltyRewardType) = when (rewardType) {
        LoyaltyRewardType.EXPERIENCE -> false
        LoyaltyRewardType.RESERVATION -> false
        LoyaltyRewardType.UNKNOWN -> false
        else -> true
    }

    /**
     * The amount prefers monetary, then onMonetary, then 0.0, and toInt truncates, so 12.9 becomes
     * 12. The barcode takes the first non-empty coupon number from monetary, onMonetary,
     * onReservation and onShipping, in that order. For example, monetary "" with onMonetary "A1"
     * gives "A1". displayBarcode is set to true whatever the source.
     */
    fun toReward(loyaltyRewardsDetails: LoyaltyRewardsDetails) = LoyaltyReward(
        amount = (loyaltyRewardsDetails.monetaryRewardDetails?.amount ?: loyaltyRewardsDetails.onMonetaryRewardDetails?.amount ?: 0.0).toInt(),
        barcode = loyaltyRewardsDetails.monetaryRewardDetails?.couponNumber?.takeIf { it.isNotEmpty() } ?: loyaltyRewardsDetails.onMonetaryRewardDetails?.couponNumber?.takeIf { it.isNotEmpty() } ?: loyaltyRewardsDetails.onReservationRewardDetails?.couponNumber?.takeIf { it.isNotEmpty() } ?: loyaltyRewardsDetails.onShippingRewardDetails?.couponNumber?.takeIf { it.isNotEmpty() } ?: "",
        displayBarcode = true,
        expiryDate = loyaltyRewardsDetails.expirationDate ?: "",
        rewardType = loyaltyRewardsDetails.rewardType,
        rewardTypeData = loyaltyRewardsDetails.rewardTypeData,
        title = loyaltyRewardsDetails.offerDetails?.title ?: "",
    )

    fun trackPageView() {
        val tealiumScreen = TealiumScreen(
            tealium_page_name = TealiumPageName.STATUS_REWARD_DETAILS,
            categories = arrayOf(TealiumPageName.ACCOUNT.value, TealiumPageName.STATUS.value, TealiumPageName.REWARD_WALLET.value),
            page_type = TealiumPageType.ACCOUNT,
        )

        TealiumTracker.trackView(tealiumScreen)
    }

    companion object {
        /**
         * The key getRewardExtra reads from the saved state.
         */
        const val EXTRA_PARAM_REWARD: String = "extra_param_reward"
    }
}
