/*
 * Works out which stage an active raffle entry is in by comparing the last server date with the
 * event dates and the entry flags, and returns null when the event or the server date is missing.
 */
package com.vallario.coreandroid.models.reservations

import com.vallario.coreandroid.models.ReservationEvent
import java.util.Date

class ActiveReservationEntryType(private val entry: ReservationEntryInfo) : ReservationEntryType(entry) {

    var event: ReservationEvent? = entry.dropProduct?.reservationEvent
    var lastServerDate: Date? = entry.lastServerDate

    override fun getSubtype(): Subtype? {

        val event = event ?: return null
        val date = lastServerDate ?: return null

        // The first matching branch wins, so any date before closeRaffleDate gives COUNTDOWN,
        // whatever the flags are.
        return when {
            date.before(event.closeRaffleDate) -> Subtype.COUNTDOWN
            !event.selectionCompleted -> Subtype.PENDING_SELECTION
            (date.after(entry.expirationDate) == true) && event.confirmationsCompleted -> Subtype.UNREVEALED_EXPIRED
            entry.revealed == true -> Subtype.UNREVEALED_PENDING_CONFIRMATION
            entry.selected == true -> Subtype.UNREVEALED_WINNER
            else -> Subtype.UNREVEALED_LOSER
        }
    }
}
