/*
 * Runs the phone step of a reservation entry. The user enters a phone number; if it is not yet
 * verified, it is checked with an SMS code. The entry is then submitted with a reCAPTCHA token,
 * and on success the entry id and phone number go back to the caller. Fragments report through the
 * listener methods, which call into ReservationsViewModel, and its three results return through
 * the observers registered in onCreate to decide what shows next. The fields releaseProduct,
 * store, size and phoneNumber carry the entry data between these callbacks, while resending marks
 * a submission that may be retried once.
 */
package com.vallario.app.views.reservations

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseActivity
import com.vallario.app.customViews.ValidationEnabledEditText
import com.vallario.coreandroid.models.ReleaseProduct
import com.vallario.coreandroid.models.reservations.ReservationEntrySubmit
import f8.AppHolder
import errors.AppError
import s6.ViewModelFactory
import fragments.EnterPhoneFragment
import fragments.NotificationsPromptFragment
import fragments.VerifyCodeFragment
import utils.KeyboardUtils
import viewmodels.ReservationsViewModel

/**
 * Implements the listeners of all three fragments it hosts in R.id.viewContainer, so each
 * fragment's user actions arrive in the listener methods at the end of this class.
 */
class EnterPhoneActivity : BaseActivity(), EnterPhoneFragment.Listener, VerifyCodeFragment.Listener,
    NotificationsPromptFragment.Listener {

    /**
     * Assigned in onCreate; the listener methods and onDestroy all read it, so they rely on
     * onCreate having run.
     */
    private lateinit var reservationsViewModel: ReservationsViewModel

    /**
     * Entry data read from the launching intent's extras; hasRequiredArgs needs releaseProduct,
     * store and size to be non-null before the phone form is shown.
     */
    private var releaseProduct: ReleaseProduct? = null
    private var store: String? = null
    private var size: String? = null
    /**
     * Set on each phone submission and reused by the code check, the code screen and the result
     * intent.
     */
    private var phoneNumber: String? = null

    /**
     * This class only changes and returns this counter, through incrementAttemptCount and
     * getAttemptCount.
     */
    private var attemptCount = 0
    /**
     * True while the submission in flight came from a passed code check, the skip dialog or the
     * notifications skip; a failed result then calls restartVerification instead of showing an
     * error.
     */
    private var resending = false

    /**
     * Used once the number is verified: it submits directly when notifications are enabled,
     * otherwise it shows the prompt instead of submitting.
     */
    private fun startVerification(isResend: Boolean = false) {
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // After a successful code check (isResend true), a failed submission gets one retry.
            requestRecaptchaVerification(isResend)
        } else {
            showNotificationsPrompt()
        }
    }

    /**
     * Tells the code fragment that the code was not accepted, but only when it is the fragment
     * shown; with any other fragment nothing happens.
     */
    private fun clearCodeEntry() {
        val codeFragment = supportFragmentManager.findFragmentById(R.id.viewContainer)
        if (codeFragment != null && codeFragment is VerifyCodeFragment) {
            codeFragment.onCodeRejected()
        }
    }

    /**
     * Resets resending before resubmitting, so a second failure shows an error dialog instead of
     * retrying again. Example: retry fails, plain submission runs, that fails too, and the error
     * dialog appears.
     */
    private fun restartVerification() {
        resending = false
        requestRecaptchaVerification(isResend = false)
    }

    /**
     * Obtains a token for the REZ_ENTRY action and only then submits the entry with all stored
     * fields. Loading stays on until entrySubmitResult arrives, or until the token request fails
     * and the sign-in error clears it.
     */
    private fun requestRecaptchaVerification(isResend: Boolean = false) {
        resending = isResend
        setLoading(true)
        requestRecaptchaToken(
            BaseActivity.RecaptchaAction.REZ_ENTRY,
            onToken = {
                reservationsViewModel.submitEntry(
                    phoneNumber,
                    releaseProduct,
                    size,
                    store,
                    it
                )
            },
            onError = { showSignInError(getString(R.string.error_signing_in)) }
        )
    }

    /**
     * Called only from the skip menu item; confirming submits with resending set.
     */
    private fun showSkipDialog() {
        showAlertWithRightAction(
            title = getString(R.string.rez_event_phone_notifications_are_you_sure),
            message = getString(R.string.rez_event_phone_notifications_skip_message),
            actionTitle = getString(R.string.continue_string),
            action = {
                requestRecaptchaVerification(isResend = true)
            },
            cancellable = false,
            cancelTitle = getString(R.string.cancel)
        )
    }

    /**
     * phoneNumber is not checked here; it is only set later through onPhoneNumberSubmitted.
     */
    private fun hasRequiredArgs(): Boolean {
        return releaseProduct != null && store != null && size != null
    }

    /**
     * Clears loading first, since the token error callback reaches this after
     * requestRecaptchaVerification turned loading on.
     */
    private fun showSignInError(message: String) {
        setLoading(false)
        showErrorMessage(
            title = getString(R.string.error),
            message = message
        )
    }

    private fun showNotificationsPrompt() {
        showFragment(NotificationsPromptFragment.newInstance())
    }

    /**
     * Detaches this activity from the same three results that onCreate observes.
     */
    override fun onDestroy() {
        super.onDestroy()
        reservationsViewModel.verificationSentResult().removeObservers(this)
        reservationsViewModel.entrySubmitResult().removeObservers(this)
        reservationsViewModel.codeVerificationResult().removeObservers(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContentLayout()

        // Each back stack change re-applies the action bar, title and skip item for whichever
        // fragment is now in viewContainer.
        supportFragmentManager.addOnBackStackChangedListener {
            handleBackStackChange()
        }

        title = getString(R.string.rez_event_phone_verification)
        setupNavigation(
            actionTitle = getString(R.string.back)
        )

        // Missing extras leave the fields null, which routes to the error dialog below.
        intent?.extras?.apply {
            releaseProduct = getParcelable("arg_release_product")
            store = getString("arg_store")
            this@EnterPhoneActivity.size = getString("arg_size")
        }

        if (hasRequiredArgs()) {
            showFragment(EnterPhoneFragment.newInstance())
        } else {
            // The dialog is not cancellable, so its action, which closes the activity, is the only
            // way out; the view model and observers below are still set up in this case.
            showMessageDialog(
                title = getString(R.string.generic_error_title),
                message = getString(R.string.main_error, getString(R.string.rez_event_phone_verification)),
                cancellable = false,
                action = { finish() }
            )
        }

        // ViewModelProvider keeps one instance per activity across configuration changes, so the
        // initializer is used only when none exists yet.
        reservationsViewModel = ViewModelProvider(this, ViewModelFactory(EnterPhoneViewModelInitializer))
            .get(ReservationsViewModel::class.java)

        reservationsViewModel.verificationSentResult().observe(this) {
            handleVerificationSent(it)
        }

        reservationsViewModel.entrySubmitResult().observe(this) {
            handleEntrySubmitResult(it)
        }

        reservationsViewModel.codeVerificationResult().observe(this) {
            handleCodeCheckResult(it)
        }
    }

    /**
     * Shows the skip confirmation for the skip item, and still passes every item to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_skip -> showSkipDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the notifications prompt keeps the action bar and the skip item visible; every other
     * fragment hides both and restores the verification title.
     */
    private fun handleBackStackChange() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.viewContainer)
        if (currentFragment != null) {
            if (currentFragment is NotificationsPromptFragment) {
                supportActionBar?.show()
                title = getString(R.string.rez_event_phone_notification_button)
                setMenuItemVisible(R.id.action_skip, visible = true)
            } else {
                supportActionBar?.hide()
                title = getString(R.string.rez_event_phone_verification)
                setMenuItemVisible(R.id.action_skip, visible = false)

                // Both lookups use !!, so this step needs the phone fragment's view to exist. The
                // cursor is placed after the last character, so typing continues the existing
                // number.
                if (currentFragment is EnterPhoneFragment) {
                    KeyboardUtils.showKeyboard(
                        currentFragment.view?.findViewById<ValidationEnabledEditText>(R.id.phoneInput)!!
                            .findViewById<TextInputEditText>(R.id.edit_text_input),
                        0
                    )
                    val phoneInput =
                        currentFragment.view?.findViewById<ValidationEnabledEditText>(R.id.phoneInput)!!
                    phoneInput.setSelection(phoneInput.text.length)
                }
            }
        }
    }

    /**
     * Clears the loading set by onPhoneNumberSubmitted. Only a Boolean true moves on, and only
     * when the fragment shown is not already the code screen, so a repeated true does not add a
     * second one. False, an AppError or any other value shows an error dialog, using the
     * AppError's own content when one is given.
     */
    private fun handleVerificationSent(value: Any?) {
        setLoading(false)
        if (value is Boolean) {
            if (value) {
                val codeFragment = supportFragmentManager.findFragmentById(R.id.viewContainer)
                if (codeFragment != null && codeFragment !is VerifyCodeFragment) {
                    showFragment(VerifyCodeFragment.newInstance(phoneNumber))
                    reservationsViewModel.onVerificationCodeShown()
                }
            } else {
                showErrorDialog(
                    title = getString(R.string.generic_error_title),
                    error = AppError.generic()
                )
            }
        } else if (value is AppError) {
            showErrorDialog(
                title = getString(R.string.generic_error_title),
                error = value
            )
        } else {
            showErrorDialog(
                title = getString(R.string.generic_error_title),
                error = AppError.generic()
            )
        }
    }

    /**
     * Success returns RESULT_OK with the entry id and phone number, then closes. For a failed
     * entry, an AppError or any other value, the branch depends on resending: if true,
     * restartVerification runs; if false, an error dialog shows, using the delivered AppError when
     * there is one.
     */
    private fun handleEntrySubmitResult(value: Any?) {
        setLoading(false)
        if (value is ReservationEntrySubmit) {
            hideKeyboard()
            if (value.success) {
                setResult(
                    Activity.RESULT_OK,
                    Intent().apply {
                        putExtra("arg_entry_id", value.entryId)
                        putExtra("arg_phone_number", phoneNumber)
                    }
                )
                finish()
            } else {
                // A failed retry falls back to a plain submission once
                if (resending) {
                    restartVerification()
                } else {
                    showErrorDialog(
                        title = getString(R.string.generic_error_title),
                        error = AppError.generic()
                    )
                }
            }
        } else if (value is AppError) {
            if (resending) {
                restartVerification()
            } else {
                showErrorDialog(
                    title = getString(R.string.generic_error_title),
                    error = value
                )
            }
        } else {
            if (resending) {
                restartVerification()
            } else {
                showErrorDialog(
                    title = getString(R.string.generic_error_title),
                    error = AppError.generic()
                )
            }
        }
    }

    /**
     * A Boolean true means the code passed and starts submission with resending set; false or any
     * other value tells the code screen to reject the entry.
     */
    private fun handleCodeCheckResult(value: Any?) {
        setLoading(false)
        if (value is Boolean) {
            if (value) {
                startVerification(isResend = true)
            } else {
                clearCodeEntry()
            }
        } else {
            clearCodeEntry()
        }
    }

    // Counts 0, 1, 2 and then starts over
    override fun incrementAttemptCount() {
        if (attemptCount == 2) {
            attemptCount = 0
        } else {
            attemptCount++
        }
    }

    override fun getAttemptCount(): Int {
        return attemptCount
    }

    /**
     * Finishes without setting a result, so the caller gets RESULT_CANCELED.
     */
    override fun onClose() {
        finish()
    }

    /**
     * Any change is handled exactly like a submission, with the same verification check or code
     * request.
     */
    override fun onPhoneNumberChanged(phoneNumber: String) {
        onPhoneNumberSubmitted(phoneNumber)
    }

    /**
     * Already verified numbers skip the SMS code and go straight to submission; other numbers
     * request a code, whose outcome returns through handleVerificationSent.
     */
    override fun onPhoneNumberSubmitted(phoneNumber: String) {
        this.phoneNumber = phoneNumber
        hideKeyboard()
        if (reservationsViewModel.isPhoneVerified(phoneNumber)) {
            startVerification(isResend = false)
        } else {
            setLoading(true)
            reservationsViewModel.sendVerificationCode(
                phoneNumber,
                releaseProduct,
                size,
                store
            )
        }
    }

    /**
     * Checks the code against the number stored at submission; the answer returns through
     * handleCodeCheckResult.
     */
    override fun onCodeEntered(code: String) {
        setLoading(true)
        reservationsViewModel.verifyCode(phoneNumber, code)
    }

    /**
     * Leaves an empty string rather than null, so later verification and submit calls pass that
     * value until a new number is submitted.
     */
    override fun clearPhoneNumber() {
        phoneNumber = ""
    }

    /**
     * Skipping notifications submits with resending set, the same as confirming the skip dialog.
     */
    override fun onSkipNotifications() {
        requestRecaptchaVerification(isResend = true)
    }

    /**
     * Builder handed to ViewModelFactory; each time it runs, it takes the three repositories from
     * AppHolder.dependencies().
     */
    private object EnterPhoneViewModelInitializer : () -> ReservationsViewModel {
        override fun invoke(): ReservationsViewModel {
            return ReservationsViewModel(
                entryRepository = AppHolder.dependencies().entriesRepository(),
                productRepository = AppHolder.dependencies().productsRepository(),
                userRepository = AppHolder.dependencies().userRepository()
            )
        }
    }
}
