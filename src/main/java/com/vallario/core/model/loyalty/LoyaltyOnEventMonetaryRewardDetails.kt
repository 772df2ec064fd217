/*
 * Holds a nullable amount and coupon number for a monetary event reward.
 */
package com.vallario.core.model.loyalty

data class LoyaltyOnEventMonetaryRewardDetails(
    val amount: Double?,
    val couponNumber: String?
)
