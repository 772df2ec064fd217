/*
 * Groups a customer's tier progress into one immutable value: point counts and thresholds are kept
 * as text, while the two expiry moments use kotlinx.datetime Instant.
 */
package com.vallario.core.model.loyalty

import kotlinx.datetime.Instant

data class LoyaltyStats(
    val tierId: String,
    val tierName: String,
    val tierExpirationDate: Instant,
    val nextTierThreshold: String,
    val nextTierName: String,
    val loyaltyPointsEarnedTowardsNextTier: String,
    val loyaltyPointsNeededForNextTier: String,
    val loyaltyPointsNeededToMaintainTier: String,
    val dateLoyaltyPointsProgressTowardsTierExpires: Instant,
) {
    /**
     * The empty companion object gives LoyaltyStats.Companion as a receiver that extension
     * functions can target.
     */
    companion object
}
