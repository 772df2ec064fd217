/*
 * Takes the provider's location LiveData once, at construction, and exposes it read-only. Every
 * observer of this ViewModel shares that one stream.
 */
package l8

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.vallario.coreandroid.models.Location
import repositories.ReservationProvider

class ReservationViewModel(reservationProvider: ReservationProvider) : ViewModel() {
    private val locationUpdates = reservationProvider.locationUpdates()

    fun getLocationUpdates(): LiveData<Location> = locationUpdates
}
