/*
 * Holds one loyalty points entry, timed by an Instant, with Double amount and balance.
 */
package com.vallario.core.model.loyalty

import kotlinx.datetime.Instant

data class LoyaltyHistory(
    val pointsDateTime: Instant,
    val description: String,
    val amount: Double,
    val balance: Double,
    val fascia: HistorySourceType
) {
    companion object
}
