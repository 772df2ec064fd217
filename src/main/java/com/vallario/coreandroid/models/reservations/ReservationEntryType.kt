/*
 * Base for the categories that ReservationEntryInfo.type returns; it keeps the entry, and each
 * subclass reports one Subtype value or null.
 */
package com.vallario.coreandroid.models.reservations

abstract class ReservationEntryType(private val entry: ReservationEntryInfo) {
    enum class Subtype {
        COUNTDOWN,
        PENDING_SELECTION,
        UNREVEALED_WINNER,
        UNREVEALED_LOSER,
        UNREVEALED_PENDING_CONFIRMATION,
        UNREVEALED_EXPIRED,
        RAFFLE_LOST,
        RAFFLE_WINNER,
        EXPIRED_ENTRY,
        TODAY,
        OTHER
    }

    abstract fun getSubtype(): Subtype?
}
