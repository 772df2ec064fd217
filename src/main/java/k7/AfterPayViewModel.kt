/*
 * Each startCheckout call posts to the Afterpay checkout through Api.result, off the main thread.
 * Its result replaces the LiveData value, so observers get one update per call.
 */
package k7

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import network.Api
import repositories.CheckoutRepository

/** An Afterpay checkout: [getResult] gets its AfterPayInfo, or an AppError. */
class AfterPayViewModel(private val checkoutRepository: CheckoutRepository) : ViewModel() {
    private val result = MutableLiveData<Any?>()

    fun getResult(): LiveData<Any?> = result

    fun startCheckout() {
        viewModelScope.launch { result.value = Api.result { checkoutRepository.startAfterPay() } }
    }
}
