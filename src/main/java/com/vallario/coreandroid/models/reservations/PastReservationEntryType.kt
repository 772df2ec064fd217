/*
 * Sorts a finished entry: a revealed entry is a winner or a loss by its selected flag, and any
 * other entry is expired.
 */
package com.vallario.coreandroid.models.reservations

class PastReservationEntryType(private val entry: ReservationEntryInfo) : ReservationEntryType(entry) {

    override fun getSubtype(): Subtype {
        return when {
            entry.revealed == true -> when {
                entry.selected == true -> Subtype.RAFFLE_WINNER
                else -> Subtype.RAFFLE_LOST
            }
            else -> Subtype.EXPIRED_ENTRY
        }
    }
}
