/*
 * Lets the user submit a store search from the keyboard and lists, as text rows, the results the
 * host hands back through showResult. The fragment does not search by itself: onQuerySubmitted
 * reports the query, and the host later calls showResult with a list or an AppError. On first
 * creation it asks for the fine location permission, and only a grant makes the host start
 * location updates. When a size was given to newInstance, a ReservationsStore row is disabled if
 * that store lacks the size.
 */
package b8

import android.Manifest
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Store
import com.vallario.coreandroid.models.reservations.ReservationsStore
import errors.AppError
import m6.BaseFragment

/**
 * Searches stores by city or zip (or near the device) and lists what the screen finds; picking a
 * store reports it. With a selected size, stores that don't have it can't be picked.
 */
class StoreSearchFragment : BaseFragment(R.layout.fragment_store_search) {

    /**
     * Implemented by the host and reached through listener(); each call is skipped when listener()
     * gives null.
     */
    interface Listener {
        fun onStoreSelected(store: Store)
        fun onReservationSelected(store: ReservationsStore)
        fun onQuerySubmitted(query: String)
        fun observeLocationUpdates()
    }

    /**
     * Registered as a field because result launchers must be registered before the fragment is
     * created. A denial does nothing.
     */
    private val locationPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) listener<Listener>()?.observeLocationUpdates()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Either the Search IME action or an Enter key event counts as a submit. Returning true
        // for these consumes the event, so the keyboard does not act on it as well.
        view.findViewById<AppCompatEditText>(R.id.searchTextEdit).setOnEditorActionListener { field, actionId, event ->
            val submitted = actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER
            // A blank or all-space query is not reported, but the action is still consumed.
            if (submitted) field.text.toString().trim().takeIf { it.isNotEmpty() }?.let { listener<Listener>()?.onQuerySubmitted(it) }
            submitted
        }
        // Asks only on first creation, so a recreated or restored screen does not ask again.
        if (savedInstanceState == null) locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Lists [result], a list of stores in the order the server ranked them; an empty list or an
     * error says so instead.
     */
    fun showResult(result: Any?, query: String?) {
        // Does nothing once the view is gone, for example when a result arrives after the view was
        // destroyed.
        val view = view ?: return
        // Old rows are cleared first, so each call replaces the list instead of adding to it.
        val list = view.findViewById<LinearLayout>(R.id.storeResults).apply { removeAllViews() }
        // Anything that is not a list, such as an AppError or null, yields no stores.
        val stores = (result as? List<*>).orEmpty()
        view.findViewById<TextView>(R.id.storeSearchMessage).apply {
            // Order matters: an AppError shows its message. Any other empty or non-list result
            // shows the no-result text with the query (a null query becomes empty text). Otherwise
            // the message is blank.
            text = when {
                result is AppError -> result.message
                stores.isEmpty() -> getString(R.string.store_search_no_result, query.orEmpty())
                else -> ""
            }
            // The message view is hidden when blank, so a search that found stores shows only
            // rows.
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
        // This is the size passed to newInstance. When it is null, every reservation store can be
        // picked.
        val size = arguments?.getString(ARG_SELECTED_SIZE)
        for (store in stores) {
            val row = layoutInflater.inflate(R.layout.item_row, list, false) as TextView
            // An item of neither type gets no text or click listener, but is still added as an
            // empty row.
            when (store) {
                is Store -> {
                    row.text = describe(store.name, store.address1, store.city, store.state, store.zipCode, store.currentDistance)
                    row.setOnClickListener { listener<Listener>()?.onStoreSelected(store) }
                }
                is ReservationsStore -> {
                    // A store is available when no size is selected. With a size, it is available
                    // only when its sizes contain that size, so a null size list counts as
                    // unavailable. For example, size "10" with sizes ["9","10"] is available, and
                    // with null sizes it is not.
                    val available = size == null || store.availableSizes?.contains(size) == true
                    row.text = describe(store.name, store.address1, store.city, store.state, store.zipCode, store.currentDistance) +
                        if (available) "" else "\n" + getString(R.string.store_search_size_unavailable, size)
                    // Taps on a disabled row do not reach the click listener set below.
                    row.isEnabled = available
                    row.setOnClickListener { listener<Listener>()?.onReservationSelected(store) }
                }
            }
            list.addView(row)
        }
    }

    /**
     * Builds a name line, then an address line, then a distance line only when the distance is
     * known. Null parts become empty text.
     */
    private fun describe(name: String?, address: String?, city: String?, state: String?, zip: String?, distance: Double?) =
        "${name.orEmpty()}\n${address.orEmpty()}, ${city.orEmpty()}, ${state.orEmpty()} ${zip.orEmpty()}" +
            (distance?.let { "\n" + getString(R.string.store_search_distance, it) } ?: "")

    companion object {
        private const val ARG_SELECTED_SIZE = "arg_selected_size"

        // The size is stored even when null, and reads back as null.
        fun newInstance(selectedSize: String? = null) = StoreSearchFragment().apply { arguments = bundleOf(ARG_SELECTED_SIZE to selectedSize) }
    }
}
