/*
 * Flat snapshot that keeps balance and expiry date as text and tier point counts as Int, with a
 * nullable loyaltyNumber.
 */
package com.vallario.core.model.loyalty

data class Summary(
    val fullName: String,
    val loyaltyNumber: String?,
    val pointsBalance: String,
    val currentStatusTier: LoyaltyStatusTierType,
    val pointsUntilTierMaintenance: Int,
    val pointsUntilNextTier: Int,
    val pointsExpirationDate: String,
)
