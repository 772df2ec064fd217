package repositories

import com.vallario.coreandroid.models.Account
import com.vallario.coreandroid.models.Address
import network.Api

/**
 * The account's addresses: the server verifies each one it saves.
 */
class AddressRepository(private val userRepository: UserRepository) {
    fun save(address: Address): Account =
        Api.put<Account>("account/addresses", address, Account::class.java).also { userRepository.cachedAccount = it }
}
