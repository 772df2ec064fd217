/*
 * Exposes loyalty status, rewards wallet and analytics calls for the loyalty status page. The
 * constructor starts collecting the account flow, and buildState later reads the current account
 * from the profile repository. loadLoyaltyStatus maps each status emission, turning only successes
 * into a summary and history pair. The wallet call is passed through unchanged, and the two track
 * methods build screen and event objects and hand them straight to AnalyticsTracker.
 */
package com.vallario.app.viewModels.loyalty

import analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallario.core.model.account.Account
import com.vallario.core.model.loyalty.LoyaltyStatusData
import com.vallario.core.model.loyalty.Summary
import com.vallario.core.model.util.toHistoryList
import com.vallario.core.model.util.toSummary
import com.vallario.coreandroid.models.TealiumEvent
import com.vallario.coreandroid.models.TealiumEventAction
import com.vallario.coreandroid.models.TealiumEventCategory
import com.vallario.coreandroid.models.TealiumEventName
import com.vallario.coreandroid.models.TealiumPageName
import com.vallario.coreandroid.models.TealiumPageType
import com.vallario.coreandroid.models.TealiumScreen
import config.AppConstant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import repository.AccountProfileRepository
import resource.Resource
import rewards.LoyaltyAccountRepository
import rewards.RewardsWalletRepository

class LoyaltyStatusViewModel(
    private val loyaltyAccountRepository: LoyaltyAccountRepository,
    private val rewardsWalletRepository: RewardsWalletRepository,
    private val accountProfileRepository: AccountProfileRepository,
    appConstant: AppConstant
) : ViewModel() {
    /**
     * Read once at construction; getAppConstantValue returns this cached string.
     */
    private val appConstantValue: String = appConstant.appValue()

    init {
        viewModelScope.launch {
            // Collects the account flow with no per-item action for as long as viewModelScope
            // lives.
            accountProfileRepository.getAccountFlow().collect()
        }
    }

    /**
     * Builds the summary and history pair from the raw [LoyaltyStatusData].
     */
    private fun buildState(data: LoyaltyStatusData): Pair<Summary, List<*>> {
        // The cast throws ClassCastException if the current account state is not an Account, so
        // status loading expects the account to be present already.
        val customerId = (accountProfileRepository.accountState().value as Account).customerId()
        val summary = data.toSummary(customerId = customerId)
        val historyList = data.getLoyaltyHistory().toHistoryList()

        return Pair(summary, historyList)
    }

    /**
     * Only Success items are rebuilt through buildState, once per emission; Error and Loading
     * items pass through as the same objects.
     */
    suspend fun loadLoyaltyStatus(): Flow<Resource<Pair<Summary, List<*>>>> =
        loyaltyAccountRepository.getLoyaltyStatus().map { resource ->
            when (resource) {
                is Resource.Success -> Resource.Success(buildState(resource.data))
                is Resource.Error -> resource
                is Resource.Loading -> resource
            }
        }

    suspend fun loadRewardsWallet() = rewardsWalletRepository.getWallet()

    fun getAppConstantValue(): String = appConstantValue

    fun trackPageView() {
        val tealiumScreen = TealiumScreen(
            TealiumPageName.STATUS,
            currentScreens = arrayOf(TealiumPageName.ACCOUNT.value(), TealiumPageName.STATUS.value()),
            pageType = TealiumPageType.ACCOUNT,
        )
        // A null currentCategory leaves the screen's page name untouched.
        tealiumScreen.currentCategory()?.let { tealiumScreen.setPageName(it) }
        AnalyticsTracker.trackScreen(tealiumScreen)
    }

    fun trackOfferClick(offerTitle: String) {
        // The offer title is sent as fromCategory, with the event filed under STATUS and MORE as
        // the current category.
        val tealiumEvent = TealiumEvent(
            eventName = TealiumEventName.REWARD_CATALOG,
            eventAction = TealiumEventAction.CLICK,
            eventCategory = TealiumEventCategory.STATUS,
            fromCategory = offerTitle,
            currentCategory = TealiumPageName.MORE,
        )
        AnalyticsTracker.trackEvent(tealiumEvent)
    }
}
