/*
 * Turns loyalty status results into summaries for a status card and reports the card's page view
 * to analytics. On creation it starts the account profile fetch in viewModelScope. loadStatus
 * reads the repository's account state at the moment each successful status arrives, so a summary
 * built before the profile lands uses whatever account value the state holds then.
 */
package com.vallario.app.viewModels.loyalty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallario.core.model.account.Account
import com.vallario.core.model.util.toSummary
import com.vallario.coreandroid.models.TealiumPageName
import com.vallario.coreandroid.models.TealiumPageType
import com.vallario.coreandroid.models.TealiumScreen
import hj.TealiumTracker
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import mh.LoyaltyStatusResult
import ph.AccountProfileRepository
import qh.LoyaltyAccountRepository

class LoyaltyStatusCardViewModel(
    private val loyaltyAccountRepository: LoyaltyAccountRepository,
    private val accountProfileRepository: AccountProfileRepository,
) : ViewModel() {

    private val accountState: StateFlow<Account> = accountProfileRepository.accountState

    init {
        viewModelScope.launch {
            // collect() with no action runs the fetch flow only for its side effects, and the
            // collection is cancelled along with viewModelScope.
            fetchProfile().collect()
        }
    }

    private suspend fun fetchProfile(): Flow<Account> =
        accountProfileRepository.fetch()

    /**
     * mapLatest cancels the mapping of an older result when a newer one arrives. Loading and Error
     * pass through unchanged, while Success data is replaced by a summary joined with the current
     * member details.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun loadStatus(): Flow<LoyaltyStatusResult<*>> =
        loyaltyAccountRepository.fetchStatus()
            .mapLatest { statusResult ->
                when (statusResult) {
                    is LoyaltyStatusResult.Loading -> statusResult
                    is LoyaltyStatusResult.Error -> statusResult
                    is LoyaltyStatusResult.Success -> {
                        val summary = toSummary(
                            statusResult.data,
                            accountState.value.memberDetails,
                        )
                        LoyaltyStatusResult.Success(summary)
                    }
                }
            }

    fun trackPageView() {
        // The page name joins the ACCOUNT and STATUS_CARD values with a colon, and the hierarchy
        // inserts STATUS between them.
        TealiumTracker.track(
            TealiumScreen(
                pageName = "${TealiumPageName.ACCOUNT.value}:${TealiumPageName.STATUS_CARD.value}",
                pageHierarchy = arrayOf(
                    TealiumPageName.ACCOUNT.value,
                    TealiumPageName.STATUS.value,
                    TealiumPageName.STATUS_CARD.value,
                ),
                pageType = TealiumPageType.ACCOUNT,
            )
        )
    }
}
