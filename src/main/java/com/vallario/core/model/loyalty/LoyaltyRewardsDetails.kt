/*
 * Gathers one reward's identifiers, status, expiry and display text, with a slot for each kind of
 * detail object.
 */
package com.vallario.core.model.loyalty

/**
 * Only rewardType is non-null. Experience and lottery share one detail type, as do monetary and
 * forced monetary, and reservation and shipping.
 */
data class LoyaltyRewardsDetails(
    val rewardId: String?,
    val offerId: String?,
    val rewardType: LoyaltyRewardType,
    val rewardTypeData: String?,
    val rewardStatus: LoyaltyRewardStatusType?,
    val rewardStatusData: String?,
    val expirationDate: String?,
    val description: String?,
    val imageUrl: String?,

    val offerDetails: LoyaltyOfferDetails?,
    val onExperienceRewardDetails: LoyaltyOnEventRewardDetails?,
    val onForcedMonetaryRewardDetails: LoyaltyOnEventMonetaryRewardDetails?,
    val onLotteryRewardDetails: LoyaltyOnEventRewardDetails?,
    val onMonetaryRewardDetails: LoyaltyOnEventMonetaryRewardDetails?,
    val onProductRewardDetails: LoyaltyOnProductRewardDetails?,
    val onReservationRewardDetails: LoyaltyOnReservationOrShippingRewardDetails?,
    val onShippingRewardDetails: LoyaltyOnReservationOrShippingRewardDetails?,
)
