/*
 * Holds a nullable tracking number and carrier type for an event reward.
 */
package com.vallario.core.model.loyalty

data class LoyaltyOnEventRewardDetails(
    val trackingNumber: String?,
    val carrierType: String?
)
