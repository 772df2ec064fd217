/*
 * Keeps the member's status and wallet as LiveData that load fills in.
 */
package c7

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import network.Api
import repositories.LoyaltyRepository

/**
 * The member's status and rewards wallet, each a value or an AppError.
 */
class RewardsWalletViewModel(private val loyaltyRepository: LoyaltyRepository) : ViewModel() {
    private val status = MutableLiveData<Any?>()
    private val wallet = MutableLiveData<Any?>()

    fun status(): LiveData<Any?> = status
    fun wallet(): LiveData<Any?> = wallet

    /**
     * Both requests run in one coroutine, so the wallet is requested only after the status answer
     * arrives. Each holder gets its own value or AppError.
     */
    fun load() {
        viewModelScope.launch {
            status.value = Api.result { loyaltyRepository.status() }
            wallet.value = Api.result { loyaltyRepository.wallet() }
        }
    }
}
