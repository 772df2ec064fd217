/*
 * Marks a pickup pass TODAY when the last server date falls on the product's release day, and
 * OTHER otherwise; returns null without a product or server date.
 */
package com.vallario.coreandroid.models.reservations

import util.TimeFormatter
import java.util.Date

class PickupPassReservationEntryType(private val entry: ReservationEntryInfo) : ReservationEntryType(entry) {

    override fun getSubtype(): Subtype? {
        val product = entry.dropProduct ?: return null
        val releaseDate = product.releaseDate
        val date = entry.lastServerDate ?: return null

        // release date is given in seconds
        return when {
            // Multiplying seconds by 1000 gives milliseconds, so a release date of 86400 becomes
            // Date(86400000).
            TimeFormatter.isSameDay(date, TimeFormatter.startOfDay(Date(releaseDate * 1000))) -> Subtype.TODAY
            else -> Subtype.OTHER
        }
    }
}
