/*
 * Holds only a nullable display name for a reward's product.
 */
package com.vallario.core.model.loyalty

data class LoyaltyProductDetails(
    val displayName: String?
)
