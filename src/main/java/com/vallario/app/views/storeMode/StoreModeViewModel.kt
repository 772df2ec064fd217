/*
 * Polls the store configuration in an IO loop about once per second for as long as viewModelScope
 * lives, so it stops when the view model is cleared. Each successful result goes through publish,
 * which skips configurations that give the same key as the last one and otherwise posts the try-on
 * status and a derived state. postValue is used because the loop runs off the main thread.
 */
package com.vallario.app.views.storeMode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallario.coreandroid.models.StoreConfig
import com.vallario.coreandroid.models.StoreModeState
import com.vallario.coreandroid.models.StoreProductDetails
import com.vallario.coreandroid.models.storeMode.TryOnStatus
import errors.AppError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import network.Api
import repositories.StoreModeRepository

/**
 * The store-mode state of the screen, from the saved store configuration; while the screen lives
 * it follows the current try-on request's status on the server.
 */
class StoreModeViewModel(private val repository: StoreModeRepository) : ViewModel() {
    private val state = MutableLiveData<StoreModeState>()
    private val status = MutableLiveData<TryOnStatus?>()

    val tryOnStatus: LiveData<TryOnStatus?> = status

    fun state(): LiveData<StoreModeState> = state

    private var published: String? = null

    init {
        viewModelScope.launch(Dispatchers.IO) {
            while (isActive) {
                // An AppError skips publish and keeps the last state; the next poll tries again
                // after the delay.
                val config = Api.result { repository.refreshTryOn() }
                // A null configuration still publishes, and it maps to OutOfStore below.
                if (config !is AppError) publish(config as StoreConfig?)
                delay(POLL_MILLIS)
            }
        }
    }

    private fun publish(config: StoreConfig?) {
        val tryOn = config?.storeModeData?.currentTryOnStatus
        // A configuration with id A and no try-on gives "A:null:null"; a change in id, try-on id
        // or raw status makes a new key.
        val key = "${config?.id}:${tryOn?.tryOnId}:${tryOn?.rawStatus}"
        // An unchanged key posts nothing, so observers see only changes.
        if (key == published) return
        published = key
        status.postValue(tryOn)
        state.postValue(when {
            config == null -> StoreModeState.OutOfStore
            tryOn != null -> StoreModeState.StoreTryOn(config)
            else -> StoreModeState.InStore(config)
        })
    }

    fun requestTryOn(product: StoreProductDetails, locationId: String) {
        // The result is discarded; the new request's status shows up through the next poll.
        viewModelScope.launch { Api.result { repository.requestTryOn(product, locationId) } }
    }

    private companion object {
        /**
         * The wait between polls, in milliseconds.
         */
        const val POLL_MILLIS = 1000L
    }
}
