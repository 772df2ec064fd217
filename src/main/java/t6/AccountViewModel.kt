package t6

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallario.coreandroid.models.Account
import com.vallario.coreandroid.models.Address
import kotlinx.coroutines.launch
import network.Api
import repositories.AddressRepository
import repositories.UserRepository

/**
 * The signed-in member's account: its result for the screen, its refresh and its addresses.
 */
class AccountViewModel(private val accountRepository: UserRepository, private val addressRepository: AddressRepository) : ViewModel() {

    private val result = MutableLiveData<Any?>()
    private val account = MutableLiveData<Boolean>()
    private val addressSave = MutableLiveData<Any?>()

    /** What the screen is to act on: the account, or anything else for a failure. */
    fun getResult(): MutableLiveData<Any?> = result

    /** Whether the last refresh brought the account back. */
    fun getAccount(): LiveData<Boolean> = account

    fun addressSaveResult(): LiveData<Any?> = addressSave

    fun refresh() {
        viewModelScope.launch { account.value = Api.result { accountRepository.account() } is Account }
    }

    fun saveAddress(address: Address) {
        viewModelScope.launch { addressSave.value = Api.result { addressRepository.save(address) } }
    }

    fun userId(): String? = accountRepository.cachedAccount?.userId

    fun loyaltyTier(): String? = accountRepository.cachedAccount?.loyaltyTier
}
