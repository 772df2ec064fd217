/*
 * Enumerates reward kinds; LoyaltyReward writes these to a Parcel by constant name.
 */
package com.vallario.core.model.loyalty

enum class LoyaltyRewardType {
    EXPERIENCE,
    MONETARY,
    FORCED_MONETARY,
    PROMOTIONAL,
    BIRTHDAY,
    ANNIVERSARY,
    EARNED,
    RESERVATION,
    SHIPPING,
    UNKNOWN;
}
