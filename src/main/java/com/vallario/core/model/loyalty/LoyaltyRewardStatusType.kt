/*
 * Enumerates the two reward status values this model can hold.
 */
package com.vallario.core.model.loyalty

enum class LoyaltyRewardStatusType {
    REDEEMED,
    UNKNOWN,
}
