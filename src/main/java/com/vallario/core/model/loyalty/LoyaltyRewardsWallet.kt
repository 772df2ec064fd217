/*
 * Holds one wallet reward as an immutable value, with its kind and status typed by
 * LoyaltyRewardType and LoyaltyRewardStatusType.
 */
package com.vallario.core.model.loyalty

data class LoyaltyRewardsWallet(
    val rewardType: LoyaltyRewardType,
    val rewardId: String,
    val description: String,
    val title: String,
    val imageUrl: String,
    val rewardStatus: LoyaltyRewardStatusType,
    val rewardStatusData: String,
    val amount: Double,
)
