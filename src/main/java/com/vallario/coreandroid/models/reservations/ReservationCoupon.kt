/*
 * Coupon details linked to an entry; every field may be null.
 */
package com.vallario.coreandroid.models.reservations

data class ReservationCoupon(
        val entryId: String?,
        val emailAddress: String?,
        val couponNumber: String?,
        val loyaltyNumber: String?
)
