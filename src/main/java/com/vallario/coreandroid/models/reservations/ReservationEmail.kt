/*
 * Wraps a single email address that can be changed and is never null.
 */
package com.vallario.coreandroid.models.reservations

data class ReservationEmail(
        var emailAddress: String
)
