/*
 * Runs each reservation step (sizes, entry changes, phone verification, submission, reveal and
 * confirmation) as a coroutine on viewModelScope. Each coroutine wraps the repository call in
 * Api.result and posts the outcome to that step's own LiveData. Analytics events go through the
 * same wrapper, and their outcome is dropped. A successful code check is saved through
 * UserRepository, so isPhoneVerified can later answer for that number without a server call. The
 * reveal stores its answer in revealedSelected before posting, so revealResult observers can read
 * it.
 */
package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallario.coreandroid.models.ReleaseProduct
import com.vallario.coreandroid.models.reservations.ConfirmationStatus
import com.vallario.coreandroid.models.reservations.ReservationEntry
import com.vallario.coreandroid.models.reservations.ReservationEntryInfo
import f8.AppHolder
import kotlinx.coroutines.launch
import network.Api
import repositories.AnalyticsRepository
import repositories.EntriesRepository
import repositories.ProductsRepository
import repositories.UserRepository

/**
 * Entering a reservation event and following the entry. Each server answer arrives in its own
 * LiveData: the value, or an AppError.
 */
class ReservationsViewModel(
    private val entryRepository: EntriesRepository,
    private val productRepository: ProductsRepository,
    private val userRepository: UserRepository,
    private val analyticsRepository: AnalyticsRepository = AppHolder.dependencies().analyticsRepository()
) : ViewModel() {

    /**
     * Holds the outcome of loadEventSizes.
     */
    private val resultData = MutableLiveData<Any?>()
    private val modifyEntryResult = MutableLiveData<Any?>()
    private val verificationSent = MutableLiveData<Any?>()
    private val entrySubmit = MutableLiveData<Any?>()
    private val codeVerification = MutableLiveData<Any?>()
    private val reveal = MutableLiveData<Any?>()
    private val confirmationStatus = MutableLiveData<Any?>()

    /** Whether the revealed entry won, once [revealEntry] succeeded. */
    var revealedSelected: Boolean? = null
        /**
         * Written only from the reveal coroutine, and stays null until a reveal returns.
         */
        private set

    fun getResultData(): LiveData<Any?> = resultData
    fun getModifyEntryResult(): LiveData<Any?>? = modifyEntryResult
    fun verificationSentResult(): LiveData<Any?> = verificationSent
    fun entrySubmitResult(): LiveData<Any?> = entrySubmit
    fun codeVerificationResult(): LiveData<Any?> = codeVerification
    fun revealResult(): LiveData<Any?>? = reveal
    fun confirmationStatusResult(): LiveData<Any?> = confirmationStatus

    /**
     * Every step goes through here: call runs inside Api.result, and its result replaces target's
     * value, so a later call overwrites an earlier outcome.
     */
    private fun load(target: MutableLiveData<Any?>, call: () -> Any?) {
        viewModelScope.launch { target.value = Api.result(call) }
    }

    /**
     * Whatever the logging call returns or fails with reaches no LiveData.
     */
    private fun log(event: String) {
        viewModelScope.launch { Api.result { analyticsRepository.logEvent(event) } }
    }

    fun onEnterEventShown() = log("reservations_enter_event")
    /**
     * A missing product or event logs the id as null, for example reservations_active_ticket:null.
     */
    fun onActiveTicketShown(releaseProduct: ReleaseProduct?) = log("reservations_active_ticket:${releaseProduct?.reservationEvent?.eventId}")
    fun onEventConfirmed() = log("reservations_event_confirmed")
    fun onVerificationCodeShown() = log("reservations_verification_code")

    fun getStoreForEntry(entryInfo: ReservationEntryInfo) = entryRepository.getStoreForEntry(entryInfo)

    fun loadEventSizes(eventId: Int) = load(resultData) { productRepository.eventSizes(eventId) }

    /**
     * A missing entry id is sent as an empty string.
     */
    fun modifyEntry(phoneNumber: String?, releaseProduct: ReleaseProduct?, size: String?, storeId: String?, entryId: String?) =
        load(modifyEntryResult) { entryRepository.modifyEntry(entryId.orEmpty(), phoneNumber, size, storeId) }

    fun isPhoneVerified(phoneNumber: String) = userRepository.isPhoneVerified(phoneNumber)

    fun sendVerificationCode(phoneNumber: String?, releaseProduct: ReleaseProduct?, size: String?, store: String?) = load(verificationSent) {
        entryRepository.sendVerificationCode(phoneNumber.orEmpty(), releaseProduct?.reservationEvent?.eventId, size, store)
    }

    fun verifyCode(phoneNumber: String?, code: String) = load(codeVerification) {
        // A true answer saves the number as verified, so isPhoneVerified answers true for it
        // afterwards; a false answer leaves the stored set unchanged.
        entryRepository.verifyCode(phoneNumber.orEmpty(), code).also { if (it) userRepository.markPhoneVerified(phoneNumber.orEmpty()) }
    }

    fun submitEntry(phoneNumber: String?, releaseProduct: ReleaseProduct?, size: String?, store: String?, token: String) = load(entrySubmit) {
        // The account is loaded fresh from the server before the entry is built, so a failing
        // account call fails the submission too.
        val account = userRepository.account()
        // The event id falls back to 0 and missing text fields fall back to empty strings; each
        // submission asks for exactly one entry.
        entryRepository.submitEntry(ReservationEntry(
            alternatePickupName = null, emailAddress = account.email, eventId = releaseProduct?.reservationEvent?.eventId ?: 0,
            loyaltyNumber = account.loyaltyNumber.orEmpty(), phoneNumber = phoneNumber.orEmpty(), size = size.orEmpty(),
            storeNumber = store.orEmpty(), firstName = account.firstName, lastName = account.lastName,
            productName = releaseProduct?.name.orEmpty(), colorDesc = releaseProduct?.colorDesc.orEmpty(),
            brand = releaseProduct?.brand.orEmpty(), entryQuantity = 1), token)
    }

    fun revealEntry(releaseProduct: ReleaseProduct?) = load(reveal) {
        // revealedSelected is set before the LiveData receives true, so an observer reacting to
        // true can read it.
        revealedSelected = entryRepository.revealEntry(releaseProduct?.reservationEntryInfo?.entryId.orEmpty())
        true
    }

    /** Answers true once the entry is confirmed and false once it is declined. */
    fun updateConfirmationStatus(status: ConfirmationStatus, releaseProduct: ReleaseProduct) = load(confirmationStatus) {
        // Any status the server returns other than CONFIRMED posts false.
        entryRepository.updateConfirmationStatus(releaseProduct.reservationEntryInfo?.entryId.orEmpty(), status) == ConfirmationStatus.CONFIRMED
    }
}
