/*
 * Holds a redeem order for a loyalty number, with its status, line item refs and
 * LoyaltyOrderLineItem list; only loyaltyNumber is required.
 */
package com.vallario.core.model.loyalty

import com.vallario.core.model.order.OrderStatus

data class LoyaltyRedeemOffer(
    val orderId: String?,
    val loyaltyNumber: String,
    val orderNumber: Long?,
    val orderStatus: OrderStatus?,
    val fascia: String?,
    val orderLineItemRefs: List<String>?,
    val orderLineItems: List<LoyaltyOrderLineItem>?
) {
    companion object
}
