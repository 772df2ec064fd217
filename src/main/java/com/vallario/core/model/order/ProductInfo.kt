package com.vallario.core.model.order

/**
 * Product information for an order line item.
 */
data class ProductInfo(
    val displayName: String,
    val size: String,
    val colorDescription: String,
    val imageUrl: String?,
)
