/*
 * Each repository is built on first use and then kept for the life of this instance, so every
 * accessor returns the same object each time. The URLs are read from string resources on each
 * call.
 */
package repositories

import com.jd.jdsportsusa.R
import com.vallario.coreandroid.room.JDAppDatabase
import f8.AppHolder

/**
 * The repositories the screens use, each made once.
 */
class Dependencies {
    val storeProvider by lazy { StoreRepository() }
    val reservationProvider by lazy { ReservationProvider(AppHolder.context) }
    private val entries by lazy { EntriesRepository() }
    private val products by lazy { ProductsRepository() }
    private val user by lazy { UserRepository() }
    private val analytics by lazy { AnalyticsRepository() }

    /**
     * Shares the one UserRepository, so a saved address updates the cached account that getAccount
     * returns.
     */
    private val addresses by lazy { AddressRepository(user) }
    val profileHost: String get() = AppHolder.getString(R.string.profile_url)

    private val checkout by lazy { CheckoutRepository() }

    private val loyalty by lazy { LoyaltyRepository() }

    /**
     * Opens the app database's store-config DAO only when store mode is first used.
     */
    val storeMode by lazy { StoreModeRepository(JDAppDatabase.getDatabase(AppHolder.context).storeConfigDao()) }

    fun loyaltyRepository() = loyalty
    /** The learn-more offers page. */
    fun offers(): String = AppHolder.getString(R.string.learn_more_url)
    fun getCheckoutRepository() = checkout
    /**
     * Returns the same instance as userRepository().
     */
    fun getAccountRepository() = user
    fun getAddressRepository() = addresses
    /**
     * The cached account only. This makes no network request.
     */
    fun getAccount() = user.cachedAccount
    fun entriesRepository() = entries
    fun productsRepository() = products
    fun userRepository() = user
    fun analyticsRepository() = analytics
    fun faqUrl(): String = AppHolder.getString(R.string.faq_url)
    fun getTermsOfUseUrl(): String = AppHolder.getString(R.string.terms_of_use_url)
}
