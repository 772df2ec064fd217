/*
 * Wraps the server's account, password and purchase calls and keeps the last loaded account in
 * memory. Verified phone numbers are kept apart from the server, as one comma-joined string in
 * preferences that is read back as a set on every check.
 */
package repositories

import com.vallario.coreandroid.models.Account
import com.vallario.core.model.order.temporal.PurchaseDetails
import com.vallario.core.model.order.temporal.Purchases
import network.Api
import prefs.PrefsHelper

/**
 * The signed-in member, and the phone numbers this device has verified.
 */
class UserRepository {

    /** The account as last loaded or saved. */
    var cachedAccount: Account? = null

    /**
     * cachedAccount changes only after the call returns, so a failing call leaves the earlier
     * value in place.
     */
    fun account(): Account = Api.get<Account>("account", Account::class.java).also { cachedAccount = it }

    fun changePassword(currentPassword: String, newPassword: String) {
        Api.put<Any>("account/password", mapOf("currentPassword" to currentPassword, "newPassword" to newPassword), Any::class.java)
    }

    /** The server's answer to a password reset request for [email]. */
    fun requestPasswordReset(email: String): String =
        Api.post<Map<String, String>>("account/password-reset", mapOf("email" to email), Map::class.java)["message"].orEmpty()

    fun purchases(): Purchases = Api.get("purchases", Purchases::class.java)

    fun purchaseDetails(purchaseId: String): PurchaseDetails = Api.get("purchases/$purchaseId", PurchaseDetails::class.java)

    fun isPhoneVerified(phoneNumber: String): Boolean = verifiedPhones().contains(phoneNumber)

    /**
     * Adds the number to the set read back from preferences, so marking the same number twice
     * stores it once.
     */
    fun markPhoneVerified(phoneNumber: String) =
        PrefsHelper.putString(VERIFIED_PHONES, (verifiedPhones() + phoneNumber).joinToString(","))

    /**
     * Splits the stored comma-joined string back into a set, which removes duplicates.
     */
    private fun verifiedPhones() = PrefsHelper.getString(VERIFIED_PHONES).orEmpty().split(",").toSet()

    private companion object {
        const val VERIFIED_PHONES = "pref_verified_phones"
    }
}
