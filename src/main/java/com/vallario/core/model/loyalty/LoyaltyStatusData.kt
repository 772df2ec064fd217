/*
 * Bundles a customer's whole loyalty state into one immutable value, nesting LoyaltyStats and a
 * LoyaltyHistory list beside the tier and point figures. The tier uses the LoyaltyStatusTierType
 * enum, and point amounts are Doubles.
 */
package com.vallario.core.model.loyalty

import kotlinx.datetime.Instant

data class LoyaltyStatusData(
    val loyaltyNumber: String,
    val customerId: String,
    val firstName: String,
    val currentTierId: LoyaltyStatusTierType,
    val currentTierName: String,
    val pointsUntilNextTier: Double,
    val pointsUntilTierMaintenance: Double,
    val datePointProgressExpires: Instant,
    val availablePointsBalance: Double,
    val rewardExpiring: Boolean,
    val welcomeGiftAvailable: Boolean,
    val loyaltyHistory: List<LoyaltyHistory>,
    val loyaltyStats: LoyaltyStats,
)
