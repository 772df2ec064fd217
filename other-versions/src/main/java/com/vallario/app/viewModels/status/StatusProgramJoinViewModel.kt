/*
 * Supplies a screen's state for entering a birthdate and joining a loyalty status program. The
 * account, session and sign-in values are read once, at construction, from the injected
 * repositories and auth manager. An init block keeps account profile updates running for the view
 * model's lifetime. The two loyalty flows pass Loading and Error through unchanged and rewrite
 * only Success: one into an authorization check result, the other into a summary tied to the
 * current user id.
 */
package com.vallario.app.viewModels.status

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import authorization.AuthorizationRepository
import authresult.AuthorizationResult
import authstate.AuthStateManager
import clock.SystemClock
import com.vallario.core.common.data.Session
import com.vallario.core.common.data.auth.AuthorizationState
import com.vallario.core.model.account.Account
import com.vallario.core.model.util.toSummary
import config.AppConstant
import dateinput.DateInputConfig
import java.util.Date
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import loyalty.LoyaltyAccountRepository
import profile.AccountProfileRepository
import resource.Resource

class StatusProgramJoinViewModel(
    private val loyaltyAccountRepository: LoyaltyAccountRepository,
    private val accountProfileRepository: AccountProfileRepository,
    private val authorizationRepository: AuthorizationRepository,
    authStateManager: AuthStateManager,
    appConstant: AppConstant,
) : ViewModel() {

    /*
     * Account
     */
    private val accountState: StateFlow<Account> = accountProfileRepository.accountState()

    /*
     * AppConstants
     */
    val statusKey: String = appConstant.statusProgramKey()

    /*
     * Authorization
     */
    private val authorizationState: AuthorizationState = authStateManager.authorizationState()
    /**
     * Captured once when the view model is created, so a later session change does not update
     * sessionStart or dateInput.
     */
    private val session: Session = authStateManager.session()
    private val signedIn: Boolean = authStateManager.authorizationState().isSignedIn()

    /*
     * Date Input
     */
    val sessionStart: Date = Date(session.startedAt().time.toLong())
    /**
     * The age window and pattern are fixed here, and the session start date is passed as
     * simulatedDate instead of the current time.
     */
    val dateInput: DateInputConfig = DateInputConfig(
        minAge = 8,
        maxAge = 13,
        pattern = "MM/dd/yyyy",
        simulatedDate = sessionStart,
    )

    init {
        // Keeps collecting account profile updates for as long as the view model lives
        viewModelScope.launch {
            // collect() has no action, so the flow runs only for its side effects and is cancelled
            // when viewModelScope ends.
            accountUpdates().collect()
        }
    }

    /*
     * AuthState
     */
    val authState = authStateManager.authStateFlow()

    private suspend fun accountUpdates() = accountProfileRepository.updates()

    /**
     * map suspends per emission, so each Success waits for a full authorization check before the
     * next value is handled.
     */
    suspend fun loyaltyStatusUpdates() =
        loyaltyAccountRepository.loyaltyStatusUpdates().map { state ->
            // A loaded status is replaced by the result of the authorization check
            when (state) {
                is Resource.Success -> authorizationStatus()
                is Resource.Loading, is Resource.Error -> state
            }
        }

    /**
     * A missing birthdate yields the current time, which callers cannot tell apart from a real
     * value; isBirthdateMissing exposes that case.
     */
    fun currentBirthdate(): Instant {
        val birthdate: Instant? = accountState.value.birthdate()
        return birthdate ?: SystemClock.now()
    }

    /**
     * mapLatest drops an unfinished summary when a newer status arrives, and the user id is read
     * at each emission.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun loyaltyStatusSummary() =
        loyaltyAccountRepository.loyaltyStatus().mapLatest { state ->
            when (state) {
                is Resource.Success -> Resource.Success(state.data.toSummary(accountState.value.userId()))
                is Resource.Loading, is Resource.Error -> state
            }
        }

    /**
     * Every result other than Authorized, whatever its kind, becomes an Error with an empty
     * message.
     */
    suspend fun authorizationStatus() =
        if (authorizationRepository.checkAuthorization() is AuthorizationResult.Authorized) {
            Resource.Success(true)
        } else {
            Resource.Error("")
        }

    suspend fun updateBirthdate(birthdate: Instant?) =
        accountProfileRepository.updateBirthdate(birthdate)

    /**
     * Reads the latest account snapshot, so it stays true until accountState emits an account with
     * a birthdate.
     */
    fun isBirthdateMissing(): Boolean {
        return accountState.value.birthdate() == null
    }

    /*
     * Companion
     */
    companion object
}
