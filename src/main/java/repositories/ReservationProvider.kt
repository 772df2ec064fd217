package repositories

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.vallario.coreandroid.models.Location

/**
 * The device's location for finding reservation stores, from Android's location service while
 * someone observes it and the app may read it.
 */
class ReservationProvider(private val context: Context) {

    fun locationUpdates(): LiveData<Location> = LocationLiveData()

    private inner class LocationLiveData : LiveData<Location>() {
        private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        private val listener = LocationListener { value = Location(it) }

        @SuppressLint("MissingPermission")
        override fun onActive() {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { manager.isProviderEnabled(it) })
                manager.requestLocationUpdates(provider, 60_000L, 100f, listener, Looper.getMainLooper())
        }

        override fun onInactive() = manager.removeUpdates(listener)

        /** One observer per screen: observing again, as after the permission is granted, replaces it and starts anew. */
        override fun observe(owner: LifecycleOwner, observer: Observer<in Location>) {
            removeObservers(owner)
            super.observe(owner, observer)
        }
    }
}
