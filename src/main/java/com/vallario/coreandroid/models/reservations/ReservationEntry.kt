/*
 * Holds one reservation request with contact, store, product and quantity details. Only
 * alternatePickupName and entryId may be null, and entryId defaults to null.
 */
package com.vallario.coreandroid.models.reservations

data class ReservationEntry(
    val alternatePickupName: String?,
    val emailAddress: String,
    val eventId: Int,
    val loyaltyNumber: String,
    val phoneNumber: String,
    val size: String,
    val storeNumber: String,
    var firstName: String,
    val lastName: String,
    val productName: String,
    val colorDesc: String,
    var brand: String,
    var entryQuantity: Int,
    var entryId: String? = null
)
