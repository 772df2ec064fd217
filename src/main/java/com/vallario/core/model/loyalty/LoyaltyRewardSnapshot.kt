/*
 * Holds a view of one reward in which every field may be null.
 */
package com.vallario.core.model.loyalty

import kotlinx.datetime.Instant

data class LoyaltyRewardSnapshot(
    val offerType: String?,
    val rewardId: String?,
    val purchaseDate: Instant?,
    val expirationDate: Instant?,
    val description: String?,
    val couponNumber: String?,
    val amount: Long?,
    val trackingNumber: String?
) {
    /**
     * The empty companion object lets extension functions be declared on
     * LoyaltyRewardSnapshot.Companion.
     */
    companion object
}
