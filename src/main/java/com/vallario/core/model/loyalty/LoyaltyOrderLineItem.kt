/*
 * Holds one redeem order line item: its ids, status, created and completed Instants, and a reward
 * snapshot, all nullable.
 */
package com.vallario.core.model.loyalty

import kotlinx.datetime.Instant

data class LoyaltyOrderLineItem(
    val orderId: String?,
    val offerId: String?,
    val lineItemId: String?,
    val lineItemStatus: String?,
    val createdDate: Instant?,
    val completedDate: Instant?,
    val rewardSnapshot: LoyaltyRewardSnapshot?
) {
    companion object
}
