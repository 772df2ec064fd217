package com.vallario.core.model.order

import kotlinx.datetime.Instant

/**
 * Individual line item in an order containing product info and tracking details.
 */
data class OrderLine(
    val sku: String,
    val orderLineStatus: String,
    val trackingNumber: String,
    val price: Double,
    val quantity: Int,
    val deliveryDateRangeEnd: Instant,
    val deliveryDateRangeStart: Instant,
    val productInfo: ProductInfo?,
    val trackingLinks: List<String>,
)
