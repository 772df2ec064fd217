/*
 * Holds only a nullable coupon number for a reservation or shipping reward.
 */
package com.vallario.core.model.loyalty

data class LoyaltyOnReservationOrShippingRewardDetails(
    val couponNumber: String?
)
