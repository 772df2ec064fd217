/*
 * Pairs an offer id with a Long quantity for one redemption line.
 */
package com.vallario.core.model.loyalty

data class LoyaltyRedeemOfferDetailInput(
    val offerId: String,
    val quantity: Long
)
