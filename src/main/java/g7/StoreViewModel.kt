/*
 * Each search runs its repository call through Api.result, which works off the main thread. The
 * value or AppError is then set on the main thread into one shared LiveData. When searches
 * overlap, observers see each result as it lands, and the last one to finish stays as the value.
 */
package g7

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallario.coreandroid.models.Location
import kotlinx.coroutines.launch
import network.Api
import repositories.StoreRepository

/**
 * Store searches; each result (a list of stores, or an AppError) arrives in [getStoreSelections].
 */
class StoreViewModel(private val storeProvider: StoreRepository) : ViewModel() {
    private val storeSelections = MutableLiveData<Any?>()

    fun getStoreSelections(): LiveData<Any?> = storeSelections

    fun search(location: Location) = load { storeProvider.search(location) }

    /**
     * A reply with no reservationsStores becomes an empty list, so "no stores" is told apart from
     * an AppError.
     */
    fun searchWithEvent(eventId: String, location: Location) = load { storeProvider.searchWithEvent(eventId, location).reservationsStores.orEmpty() }

    private fun load(call: () -> Any?) {
        viewModelScope.launch { storeSelections.value = Api.result(call) }
    }
}
