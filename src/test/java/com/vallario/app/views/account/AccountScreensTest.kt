/*
 * Drives the account screens against a local BackendServer started before each test: address entry
 * and verification, password rules and change, the shared-profile welcome flow, and password
 * reset. Text goes in through type, which drains the main looper so text watchers and menu updates
 * settle. Server round trips finish off the main thread, so tests wait for them with waitFor.
 * Outcomes are checked in the UI and also in server.account, the JSON the backend keeps for the
 * account.
 */
package com.vallario.app.views.account

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import a8.WelcomeScreenFragment
import a8.WelcomeSequenceFragment
import a8.WelcomeStepFragment
import backend.BackendServer
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseActivity
import com.vallario.app.views.status.sharedProfile.SharedProfileActivity
import com.vallario.app.views.status.sharedProfile.SharedProfilePasswordResetActivity
import com.vallario.app.views.storedCards.StoredCardsAddressActivity
import com.vallario.coreandroid.models.Address
import m6.AccountFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.waitFor
import validation.DefaultPasswordValidator

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The handle returned by BackendServer.start, used to read and check the account JSON.
     */
    private lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = BackendServer.start()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)) = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Sets the text, then idles the main looper so listeners posted by the edit, such as
     * save-state updates, run before any assertion.
     */
    private fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The toolbar's save item, whose enabled state follows whether the form can be submitted.
     */
    private fun save(activity: Activity) = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_save)

    /**
     * Types every required field except the zip. It checks that save is still disabled before
     * typing the zip, so a missing zip alone keeps the form incomplete.
     */
    private fun fill(activity: Activity, zip: String) {
        listOf(R.id.addressFirstName to "Ann", R.id.addressLastName to "Lee", R.id.addressLine1 to "12 Oak St",
            R.id.addressCity to "Austin", R.id.addressState to "tx").forEach { (id, text) -> type(activity, id, text) }
        assertFalse(save(activity).isEnabled)
        type(activity, R.id.addressZip, zip)
    }

    @Test
    fun aNewAddressIsSavedOnceTheServerVerifiesItAndTheScreenReturnsOk() {
        val activity = open(AddressActivity::class.java)
        assertEquals("Address", activity.title)
        assertTrue(save(activity).isVisible)
        // A five-digit zip completes the form and enables save.
        fill(activity, "78704")
        assertTrue(save(activity).isEnabled)

        shadowOf(activity).clickMenuItem(R.id.action_save)
        // While the server verifies the address, the title reads Verifying Address. The screen
        // finishes once the save succeeds.
        assertEquals("Verifying Address", activity.title)
        waitFor("the saved address") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Finds the saved address by its first line. Its state reads TX although tx was typed.
        val saved = server.account.getAsJsonArray("addresses").map { it.asJsonObject }.single { it["address1"].asString == "12 Oak St" }
        assertEquals("TX", saved["state"].asString)
    }

    @Test
    fun anAddressTheServerCannotVerifyShowsWhyAndCanBeSavedAgain() {
        // An Address passed in arg_address_extra prefills the form fields.
        val activity = open(AddressActivity::class.java, Intent(app, AddressActivity::class.java)
            .putExtra("arg_address_extra", Address("Ann", "Lee", "9 Elm Rd", null, "Austin", "TX", "78704", "5125550100")))
        assertEquals("9 Elm Rd", activity.findViewById<EditText>(R.id.addressLine1).text.toString())
        // A four-digit zip is sent. The server refuses it, and its reason appears in addressError
        // while save stays enabled and the screen stays open for another try.
        type(activity, R.id.addressZip, "7870")
        shadowOf(activity).clickMenuItem(R.id.action_save)
        waitFor("the refusal") { activity.findViewById<View>(R.id.addressError).visibility == View.VISIBLE }
        assertEquals("We could not verify this address: the zip code must have 5 digits", activity.findViewById<TextView>(R.id.addressError).text)
        assertTrue(save(activity).isEnabled)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theStoredCardsAddressHasNoHomeUpAndSlidesOutToTheRight() {
        val activity = open(StoredCardsAddressActivity::class.java)
        // StoredCardsAddressActivity clears DISPLAY_HOME_AS_UP, while AddressActivity sets it.
        // displayOptions holds several flags, so it is masked before comparing.
        assertEquals(0, activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        assertTrue(open(AddressActivity::class.java).supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        activity.finish()
        assertEquals(R.anim.slide_to_right, shadowOf(activity).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun passwordRulesNeedLengthDigitSpecialUpperAndLowerCase() {
        val validator = DefaultPasswordValidator()
        // Sneakers#2026 passes. Each rejected value breaks exactly one rule, in this order: too
        // short, no upper case, no lower case, no special character, no digit, and too long.
        assertTrue(validator.validate("Sneakers#2026"))
        listOf("Sn#26", "sneakers#2026", "SNEAKERS#2026", "Sneakers2026", "Sneakers#xyz", "Sneakers#2026-too-long-for-it").forEach {
            assertFalse(it, validator.validate(it))
        }
    }

    @Test
    fun editPasswordFollowsTheRulesAndChangesItOnTheServer() {
        val activity = open(EditPasswordActivity::class.java)
        // The new-password EditText sits inside a compound input view, so it is found in two
        // steps.
        val field = activity.findViewById<View>(R.id.newPasswordInput).findViewById<EditText>(R.id.edit_text_input)
        type(activity, R.id.currentPassword, "wrong-password")
        // Typing lowercase1 turns requirement 2 success green, but not requirement 4, and save
        // stays disabled.
        field.setText("lowercase1")
        shadowOf(Looper.getMainLooper()).idle()
        val green = ContextCompat.getColor(app, R.color.success_green)
        assertEquals(green, activity.findViewById<TextView>(R.id.textViewRequirement2).currentTextColor)
        assertTrue(activity.findViewById<TextView>(R.id.textViewRequirement4).currentTextColor != green)
        assertFalse(save(activity).isEnabled)

        field.setText("Sneakers#2027")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(save(activity).isEnabled)
        // Clearing the field resets requirement 1's color at once, without idling the looper.
        field.setText("")
        assertTrue(activity.findViewById<TextView>(R.id.textViewRequirement1).currentTextColor != green)
        field.setText("Sneakers#2027")
        shadowOf(Looper.getMainLooper()).idle()
        // The current password typed earlier is wrong, so the server refuses the change and its
        // message shows in passwordError.
        shadowOf(activity).clickMenuItem(R.id.action_save)
        waitFor("the refusal") { activity.findViewById<View>(R.id.passwordError).visibility == View.VISIBLE }
        assertEquals("The current password is not right", activity.findViewById<TextView>(R.id.passwordError).text)

        // The real current password is read from the server's account JSON. The change then
        // succeeds, the screen returns RESULT_OK, and the server stores the new password.
        type(activity, R.id.currentPassword, server.account["password"].asString)
        shadowOf(activity).clickMenuItem(R.id.action_save)
        waitFor("the change") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Sneakers#2027", server.account["password"].asString)
    }

    /**
     * Opens the shared profile screen. It adds arg_welcome_flow_sequence only for a non-null
     * sequence, so profile(null) covers the missing-extra case.
     */
    private fun profile(sequence: String?): SharedProfileActivity = Robolectric.buildActivity(SharedProfileActivity::class.java,
        Intent(app, SharedProfileActivity::class.java).apply { sequence?.let { putExtra("arg_welcome_flow_sequence", it) } }).setup().get()

    @Test
    fun theSharedProfileWelcomesThenStepsOnToTheAccountAndClosesOnRefresh() {
        // Sequence AC opens on the Account title with the Welcome to Status screen. Next leads to
        // the step fragment, and Continue leads to the account fragment.
        val activity = profile("AC")
        assertEquals("Account", activity.title)
        assertTrue(activity.getCurrentFragment() is WelcomeSequenceFragment)
        assertEquals("Welcome to Status", activity.findViewById<TextView>(R.id.textWelcomeTitle).text)
        assertTrue(activity.findViewById<TextView>(R.id.textWelcomeBody).text.endsWith("Complete your profile to get your welcome reward."))
        activity.findViewById<View>(R.id.buttonWelcomeNext).performClick()
        assertTrue(activity.getCurrentFragment() is WelcomeStepFragment)

        activity.findViewById<View>(R.id.buttonWelcomeContinue).performClick()
        assertTrue(activity.getCurrentFragment() is AccountFragment)
        // On the account step the step-back button shows, and the summary text arrives from the
        // server, hence waitFor.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.stepBackButton).visibility)
        waitFor("the account") { activity.findViewById<TextView>(R.id.textAccountSummary).text.contains("ann.lee@example.com") }
        activity.findViewById<View>(R.id.buttonAccountDone).performClick()
        // Done starts a refresh, and the screen finishes when it completes.
        waitFor("the refresh") { activity.isFinishing }
    }

    @Test
    fun backStepsBackWithNavigationOffThenClosesAndAMissingSequenceCloses() {
        // Sequence b opens with the You're a Member title.
        val activity = profile("b")
        assertEquals("You're a Member", activity.findViewById<TextView>(R.id.textWelcomeTitle).text)
        activity.findViewById<View>(R.id.buttonWelcomeNext).performClick()
        activity.findViewById<View>(R.id.buttonWelcomeContinue).performClick()
        // On the account step, the first back hides the step-back button and returns to the step
        // fragment. The second back returns to the welcome screen, and the third finishes the
        // activity.
        activity.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.stepBackButton).visibility)
        assertTrue(activity.getCurrentFragment() is WelcomeStepFragment)
        activity.onBackPressed()
        assertTrue(activity.getCurrentFragment() is WelcomeScreenFragment)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // With no sequence at all, the screen finishes during setup.
        assertTrue(profile(null).isFinishing)
    }

    @Test
    fun passwordResetShowsTheServersAnswer() {
        val activity: BaseActivity = open(SharedProfilePasswordResetActivity::class.java)
        assertEquals("Password Reset", activity.title)
        // For an email with no account, the server's answer names that email. A known email gets
        // an answer starting with We sent.
        type(activity, R.id.resetEmail, "nobody@example.com")
        activity.findViewById<View>(R.id.buttonSendReset).performClick()
        waitFor("the answer") { activity.findViewById<TextView>(R.id.resetMessage).text.isNotEmpty() }
        assertEquals("No account uses nobody@example.com", activity.findViewById<TextView>(R.id.resetMessage).text)
        type(activity, R.id.resetEmail, "ann.lee@example.com")
        activity.findViewById<View>(R.id.buttonSendReset).performClick()
        waitFor("the answer") { activity.findViewById<TextView>(R.id.resetMessage).text.startsWith("We sent") }
    }
}
