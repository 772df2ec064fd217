/*
 * Holds an offer's terms, image URL, title and description, each nullable.
 */
package com.vallario.core.model.loyalty

data class LoyaltyOfferDetails(
    val termsAndConditions: String?,
    val imageUrl: String?,
    val title: String?,
    val description: String?
)
