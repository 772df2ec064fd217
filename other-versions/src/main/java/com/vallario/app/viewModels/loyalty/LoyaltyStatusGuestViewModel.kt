/*
 * Backs a guest loyalty status screen: it starts the account profile fetch on creation, turns each
 * successful status into an authorization check, and exposes the profile birthdate along with
 * authorization and session values. The authorization flag, session date and formatter are read
 * once at construction, so they do not follow later changes; only authorizedFlow tracks
 * authorization over time.
 */
package com.vallario.app.viewModels.loyalty

import af.DateFormatter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallario.core.common.data.Session
import com.vallario.core.common.data.auth.AuthorizationState
import com.vallario.core.model.account.Account
import dh.AppConstant
import hh.AuthorizationResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import mh.LoyaltyStatusResult
import nh.AuthStateManager
import ph.AccountProfileRepository
import qh.LoyaltyAccountRepository
import rh.AuthorizationRepository
import java.util.Date

class LoyaltyStatusGuestViewModel(
    private val loyaltyAccountRepository: LoyaltyAccountRepository,
    private val accountProfileRepository: AccountProfileRepository,
    private val authorizationRepository: AuthorizationRepository,
    appConstant: AppConstant,
    authStateManager: AuthStateManager
) : ViewModel() {

    private val accountState = accountProfileRepository.accountState
    val constantValue :String = appConstant.loyaltyConstant
    private val authorizationState: AuthorizationState = authStateManager.authorizationState
    private val session :Session = authStateManager.session
    /**
     * Snapshot taken at construction; isAuthorized() returns this value rather than the live
     * state.
     */
    private val authorized = authStateManager.authorizationState.isAuthorized
    /**
     * Date(long) builds a new instance, so later changes to the session's Date object are not
     * reflected here.
     */
    val lastDate  = Date(session.lastDate.time)
    val dateFormatter = DateFormatter(8, 13, "MM/dd/yyyy", lastDate)

    init {
        viewModelScope.launch {
            fetchProfile().collect()
        }
    }

    /**
     * Emits the first state, then only when isAuthorized flips, ignoring other changes to the
     * state.
     */
    val authorizedFlow: Flow<AuthorizationState> =
        authStateManager.authorizationStateFlow.distinctUntilChangedBy { it.isAuthorized }

    private suspend fun fetchProfile(): Flow<Account> =
        accountProfileRepository.fetch()

    /**
     * map runs checkAuthorization for each Success in turn, so the status payload is dropped and
     * the emitted Success carries only true.
     */
    suspend fun loadStatusFlow(): Flow<LoyaltyStatusResult<*>> =
         loyaltyAccountRepository.fetchStatusFlow().map { status ->
             when (status) {
                 is LoyaltyStatusResult.Loading -> status
                 is LoyaltyStatusResult.Error -> status
                 is LoyaltyStatusResult.Success -> checkAuthorization()
             }
         }

    suspend fun checkAuthorization() : LoyaltyStatusResult<Boolean> {
       val  authorizationResult = authorizationRepository.fetchAuthorization()
         // Any authorization result other than Success, whatever its kind, becomes an Error.
         return if (authorizationResult is AuthorizationResult.Success) {
             LoyaltyStatusResult.Success(true)
         } else {
             LoyaltyStatusResult.Error("")
         }

    }

    suspend fun updateBirthdate(birthdate: Instant) =
        accountProfileRepository.updateBirthdate(birthdate)

    /**
     * Falls back to the current instant when no birthdate is stored; isBirthdateMissing tells a
     * stored value apart from this fallback.
     */
    fun getBirthdate(): Instant =
        accountState.value.birthdate ?: Clock.System.now()

    fun isBirthdateMissing() =
        accountState.value.birthdate == null

    fun isAuthorized() = authorized

    companion object
}
