/*
 * Holds a full order with totals, addresses and lines, and derives whether it is a pickup and
 * where the goods go.
 */
package com.vallario.core.model.order

import com.vallario.core.model.address.Address
import com.vallario.core.model.store.StorePickupDetail
import kotlinx.datetime.Instant

/**
 * Detailed order information including pricing, addresses, and order lines.
 */
data class OrderDetail(
    val orderDate: Instant,
    val orderNumber: String,
    val orderStatus: OrderStatus,
    val orderType: String,
    val orderSubtotal: Double,
    val orderTotal: Double,
    val totalCharges: Double,
    val totalDiscounts: Double,
    val totalTaxes: Double,
    val pickupStoreId: String?,
    val pickupStoreDetails: StorePickupDetail?,
    val shippingAddress: Address?,
    val billingAddress: Address?,
    val orderLines: List<OrderLine>,
) {
    /**
     * Pickup depends on store details alone, so a pickupStoreId with null details still counts as
     * shipping.
     */
    val isPickup: Boolean
        get() = pickupStoreDetails != null

    /**
     * For pickups this returns the store's address and never falls back to shippingAddress.
     */
    val deliveryAddress: Address?
        get() = if (isPickup) pickupStoreDetails?.storeAddress else shippingAddress
}
