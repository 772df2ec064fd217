/*
 * Wraps a list of LoyaltyRedeemOfferDetailInput lines into one request value.
 */
package com.vallario.core.model.loyalty

data class LoyaltyRedeemOfferInput(
    val orderDetails: List<LoyaltyRedeemOfferDetailInput>
)
