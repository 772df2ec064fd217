/*
 * Holds the pickup location, product, size, order number, SKU and pickup window of a product
 * reward, with the window as plain strings; every field may be null.
 */
package com.vallario.core.model.loyalty

data class LoyaltyOnProductRewardDetails(
    val locationNumber: String?,
    val locationName: String?,
    val banner: String?,
    val locationAddress: String?,
    val productId: String?,
    val size: String?,
    val productOrderNumber: String?,
    val sku: String?,
    val pickUpLocalStartDateTime: String?,
    val pickUpLocalEndDateTime: String?,
    val productDetails: LoyaltyProductDetails?
)
