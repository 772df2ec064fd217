package config

/**
 * Texts the app is configured with.
 */
interface AppConstant {
    fun loyaltyNonEligibleTitle(): String
    fun loyaltyNonEligibleDescription(): String
}
