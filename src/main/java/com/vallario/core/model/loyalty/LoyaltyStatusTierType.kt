/*
 * Enumerates the three tier states that LoyaltyStatusData and Summary use.
 */
package com.vallario.core.model.loyalty

enum class LoyaltyStatusTierType {
    NONE,
    GA_STATUS,
    A_LIST_STATUS,
}
