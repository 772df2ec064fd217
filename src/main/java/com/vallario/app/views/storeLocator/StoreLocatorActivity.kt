/*
 * Lets the user pick a store and returns it to the caller as RESULT_OK under ARG_SELECTED_RESULT.
 * Text queries from StoreSearchFragment and location updates from ReservationViewModel both go
 * through searchLocation. That method records the query, shows progress, and asks StoreViewModel
 * to search either with the event id or without it. Results come back on the store selections
 * LiveData and are handed, with the last query, to whatever StoreSearchFragment sits in
 * R.id.viewContainer.
 */
package com.vallario.app.views.storeLocator

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import b8.StoreSearchFragment
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Location
import com.vallario.coreandroid.models.Store
import com.vallario.coreandroid.models.reservations.ReservationsStore
import f8.AppHolder
import g7.StoreViewModel
import com.vallario.app.base.BaseActivity
import l8.ReservationViewModel
import s6.ViewModelFactory

class StoreLocatorActivity : BaseActivity(), StoreSearchFragment.Listener {

    companion object {
        const val ARG_EVENT_ID = "arg_event_id"
        const val ARG_SELECTED_SIZE = "arg_selected_size"
        const val ARG_SELECTED_RESULT = "arg_selected_store"
    }

    /**
     * Read with bundle.get(...)?.toString(), so an int extra of 42 and a string extra of "42" both
     * become "42".
     */
    private var selectedEventId: String? = null
    private var selectedSize: String? = null
    /**
     * Holds the query of the latest searchLocation call and is paired with each result sent to the
     * fragment.
     */
    private var lastLocationQuery: String? = null

    /**
     * Created on first access in onCreate; ViewModelProvider scopes it to this activity.
     */
    private val storeViewModel: StoreViewModel
            by lazy {
                ViewModelProvider(this, ViewModelFactory { StoreViewModel(AppHolder.dependencies.storeProvider) })
                    .get(StoreViewModel::class.java)
            }

    private val reservationViewModel: ReservationViewModel
            by lazy {
                ViewModelProvider(
                    this,
                    ViewModelFactory {
                        ReservationViewModel(
                            AppHolder.dependencies.reservationProvider
                        )
                    }
                ).get(ReservationViewModel::class.java)
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.pick_up_in_store))
        setupToolbar()
        // When the intent has no extras at all, the run branch shows the fragment without a size.
        intent?.extras?.let { bundle ->
            bundle.getInt(ARG_EVENT_ID)
            // Only an event id sets selectedEventId, so its searches go through searchWithEvent; a
            // size alone, or no id, keeps the plain store search.
            selectedEventId = bundle.get(ARG_EVENT_ID)?.toString()
            selectedSize = bundle.getString(ARG_SELECTED_SIZE)
            showFragment(StoreSearchFragment.newInstance(selectedSize))
        } ?: run {
            showFragment(StoreSearchFragment.newInstance())
        }


        // Each emission hides the progress indicator and forwards the result to the search
        // fragment.
        storeViewModel.getStoreSelections().observe(this, Observer { onStoreChanged(it) })

        observeLocationUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()
        storeViewModel.getStoreSelections().removeObservers(this)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_in_place, R.anim.slide_to_bottom)
    }

    //region StoreSearchFragment.Listener methods

    override fun onStoreSelected(store: Store) {
        // Both selection callbacks use the same key, so the caller may receive either a Store or a
        // ReservationsStore under ARG_SELECTED_RESULT.
        val data = Intent()
        data.putExtra(ARG_SELECTED_RESULT, store)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onReservationSelected(store: ReservationsStore) {
        val data = Intent()
        data.putExtra(ARG_SELECTED_RESULT, store)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onQuerySubmitted(query: String) {
        // The raw query text is wrapped in a Location and searched the same way as location
        // updates are.
        val location = Location(query)
        searchLocation(location)
    }

    /**
     * Called from onCreate; each Location emitted starts a new search through onLocationChanged.
     */
    override fun observeLocationUpdates() {
        reservationViewModel
            .getLocationUpdates()
            .observe(this, Observer {
                onLocationChanged(it)
            })
    }

    //endregion

    private fun onStoreSelectedResult(result: Any?) {
        showProgress(false)

        // lastLocationQuery holds the query of the most recent searchLocation call when the result
        // arrives.
        showResultInFragment(result, lastLocationQuery)
    }

    private fun showResultInFragment(result: Any?, query: String?) {
        // If the container holds a different fragment or none, the safe cast yields null and the
        // result is not shown, though progress is already hidden.
        val fragment = supportFragmentManager.findFragmentById(R.id.viewContainer)
        (fragment as? StoreSearchFragment)?.showResult(result, query)
    }

    // region Private methods

    private fun searchLocation(location: Location) {
        // The query is recorded before the search starts so that the result handler can show it
        // alongside the result.
        lastLocationQuery = location.query
        showProgress(true)

        // With an event id of "42" this calls searchWithEvent("42", location); with no id it falls
        // back to search(location).
        selectedEventId?.let {
            storeViewModel.searchWithEvent(it, location)
        } ?: run {
            storeViewModel.search(location)
        }
    }

    //endregion

    // region Callbacks

    private fun onLocationChanged(location: Location) {
        // The typed text is cleared before a search driven by a location update, so the field does
        // not show an unrelated query.
        findViewById<AppCompatEditText>(R.id.searchTextEdit).setText("")
        searchLocation(location)
    }

    private fun onStoreChanged(result: Any?) {
        onStoreSelectedResult(result)
    }

    //endregion

}
