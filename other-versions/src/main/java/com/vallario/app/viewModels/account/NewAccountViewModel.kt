/*
 * Holds the account screen's state and actions on top of the profile, loyalty and authorization
 * repositories. Its constructor copies app constants and session data into fields, and its init
 * block starts a profile load in the ViewModel's scope. The profile result is exposed through
 * accountState, which the birthdate helpers and the loyalty summary mapping read for the current
 * account. The loyalty flows pass Loading and Error through unchanged and rewrite only Success
 * values, so callers receive LoadResult<*> and must check the element type.
 */
package com.vallario.app.viewModels.account

import af.DateFormatter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bj.JdApplication
import com.vallario.core.common.data.Session
import com.vallario.core.common.data.auth.AuthorizationState
import com.vallario.core.model.account.Account
import com.vallario.core.model.loyalty.LoyaltyStatusData
import com.vallario.core.model.util.toHistoryList
import com.vallario.core.model.util.toSummary
import com.vallario.coreandroid.models.TealiumNav
import com.vallario.coreandroid.models.TealiumPageName
import com.vallario.coreandroid.models.TealiumPageType
import com.vallario.coreandroid.models.TealiumScreen
import dh.AppConstant
import gp.SystemTime
import hh.AuthResult
import hj.AnalyticsTracker
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import mh.LoadResult
import nh.AuthStateManager
import ph.AccountProfileRepository
import qh.LoyaltyAccountRepository
import rh.AuthorizationRepository

class NewAccountViewModel(
    private val loyaltyAccountRepository: LoyaltyAccountRepository,
    accountProfileRepository: AccountProfileRepository,
    authorizationRepository: AuthorizationRepository,
    appConstant: AppConstant,
    authStateManager: AuthStateManager,
    jdApplication: JdApplication,
) : ViewModel() {

    private val accountProfileRepository = accountProfileRepository

    private val authorizationRepository = authorizationRepository

    private val jdAppService = jdApplication.jdAppService

    val accountState: StateFlow<Account> = accountProfileRepository.accountState

    val clientKey: String = appConstant.clientKey
    val clientSecret: String = appConstant.clientSecret
    /**
     * A getter, so each read asks jdAppService again instead of caching a value.
     */
    val userId: String get() = jdAppService.userId
    val environment: String = appConstant.environment
    val privacyUrl: String = appConstant.privacyUrl
    val termsUrl: String = appConstant.termsUrl

    private val authorizationState: AuthorizationState = authStateManager.authorizationState

    val session: Session = authStateManager.session

    private val isGuest = authStateManager.authorizationState.isGuest

    /**
     * Builds a new Date from the epoch milliseconds, so the formatter does not share the session's
     * Date instance.
     */
    private val sessionStartDate = Date(session.startDate.time)

    val sessionState = authStateManager.sessionState

    val dateFormatter: DateFormatter = DateFormatter(8, 13, "MM/dd/yyyy", sessionStartDate)

    // Falls back to the current time when the account has no birthdate.
    val birthdate: Instant
        get() = accountState.value.birthdate ?: SystemTime.now()

    init {
        // The job is cancelled when the ViewModel is cleared; collect() with no action runs the
        // flow only for its effects.
        viewModelScope.launch {
            fetchAccountProfile()
                .collect()
        }
    }

    /**
     * Reads accountState.value when a status arrives, so the summary uses whatever full name is
     * loaded at that moment.
     */
    private fun toAccountSummary(data: LoyaltyStatusData) =
        Pair(data.toSummary(accountState.value.fullName), data.loyaltyHistory.toHistoryList())

    suspend fun fetchAuthorizationResult(): LoadResult<Boolean> {
        val result = authorizationRepository.fetchAuthorization()
        // Any result other than AuthResult.Success becomes an Error, and the details of that
        // result are dropped.
        return if (result is AuthResult.Success) LoadResult.Success(true) else LoadResult.Error("")
    }

    suspend fun loadLoyaltyStatus(): Flow<LoadResult<*>> {
        // A Success becomes a Pair of the summary and the history list, so the flow's element type
        // changes.
        return loyaltyAccountRepository.fetchLoyaltyStatus().map {
            when (it) {
                is LoadResult.Success -> LoadResult.Success(toAccountSummary(it.data))
                is LoadResult.Loading, is LoadResult.Error -> it
            }
        }
    }

    // A successful loyalty status is replaced by the authorization result.
    suspend fun loadLoyaltyStatusFlow(): Flow<LoadResult<*>> {
        // The authorization call suspends inside map, so each Success starts a new request and
        // delays the flow until that request returns.
        return loyaltyAccountRepository.observeLoyaltyStatus().map {
            when (it) {
                is LoadResult.Success -> fetchAuthorizationResult()
                is LoadResult.Loading, is LoadResult.Error -> it
            }
        }
    }

    suspend fun fetchAccountProfile() =
        accountProfileRepository.loadProfile()

    suspend fun fetchProfileByBirthdate(birthdate: Instant) =
        accountProfileRepository.fetchProfileByBirthdate(birthdate)

    fun isBirthdateMissing(): Boolean = accountState.value.birthdate == null

    fun onScreenViewed() {
        trackAccountScreen()
    }

    fun logout() {
        jdAppService.logout()
    }

    private fun trackAccountScreen() {
        // ACCOUNT is used as the page name and also as the breadcrumb, action and status.
        val pageName = TealiumPageName.ACCOUNT
        val nav = TealiumNav(breadCrumbName = pageName, action = pageName, status = pageName)
        AnalyticsTracker.trackScreen(
            TealiumScreen(pageName = pageName, nav = nav, pageType = TealiumPageType.CATEGORY)
        )
    }
}
