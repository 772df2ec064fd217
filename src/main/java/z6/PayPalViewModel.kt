/*
 * Starts a PayPal checkout on viewModelScope and posts the wrapped outcome to one LiveData.
 */
package z6

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import network.Api
import repositories.CheckoutRepository

/** A PayPal checkout: [getResult] gets its PayPalInfo, or an AppError. */
class PayPalViewModel(private val checkoutRepository: CheckoutRepository) : ViewModel() {
    private val result = MutableLiveData<Any?>()

    fun getResult(): LiveData<Any?> = result

    fun startCheckout() {
        // Each call posts a new value, replacing the last one the screen saw.
        viewModelScope.launch { result.value = Api.result { checkoutRepository.startPayPal() } }
    }
}
