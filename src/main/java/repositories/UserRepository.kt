package repositories

import com.vallario.coreandroid.models.Account
import network.Api
import prefs.PrefsHelper

/**
 * The signed-in member, and the phone numbers this device has verified.
 */
class UserRepository {

    fun account(): Account = Api.get("account", Account::class.java)

    fun isPhoneVerified(phoneNumber: String): Boolean = verifiedPhones().contains(phoneNumber)

    fun markPhoneVerified(phoneNumber: String) =
        PrefsHelper.putString(VERIFIED_PHONES, (verifiedPhones() + phoneNumber).joinToString(","))

    private fun verifiedPhones() = PrefsHelper.getString(VERIFIED_PHONES).orEmpty().split(",").toSet()

    private companion object {
        const val VERIFIED_PHONES = "pref_verified_phones"
    }
}
