/*
 * Loads the purchases and one purchase's details on viewModelScope through Api.result. Each
 * outcome goes into its own LiveData, typed as Any?, for the screen to check.
 */
package s6

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import network.Api
import repositories.UserRepository

/**
 * The member's purchases and the details of one, each a value or an AppError.
 */
class PurchaseViewModel(private val userRepository: UserRepository) : ViewModel() {
    private val purchases = MutableLiveData<Any?>()
    private val details = MutableLiveData<Any?>()

    fun purchases(): LiveData<Any?> = purchases
    fun details(): LiveData<Any?> = details

    fun loadPurchases() {
        // Null lists and null entries are dropped, so a success is always a non-null list,
        // possibly empty.
        viewModelScope.launch { purchases.value = Api.result { userRepository.purchases().purchases.orEmpty().filterNotNull() } }
    }

    fun loadDetails(purchaseId: String) {
        viewModelScope.launch { details.value = Api.result { userRepository.purchaseDetails(purchaseId) } }
    }
}
