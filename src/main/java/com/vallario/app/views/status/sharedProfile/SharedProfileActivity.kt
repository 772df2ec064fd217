/*
 * Hosts a welcome flow whose first screen depends on a sequence string passed in the launching
 * intent, and finishes at once when that string is absent. Listener callbacks then move the flow
 * forward: an attached SharedProfileFragment brings in WelcomeStepFragment, and continuing from it
 * shows AccountFragment and turns navigation on. refreshAccount shows progress, asks
 * AccountViewModel to refresh, and closes the activity when the observed account value arrives.
 * The view model is built in onCreate, so refreshAccount and onDestroy depend on onCreate having
 * run first.
 */
package com.vallario.app.views.status.sharedProfile

import a8.SharedProfileFragment
import a8.WelcomeScreenFragment
import a8.WelcomeSequenceFragment
import a8.WelcomeStepFragment
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseActivity
import f8.AppHolder
import java.util.Locale
import m6.AccountFragment
import s6.ViewModelFactory
import t6.AccountViewModel

class SharedProfileActivity : BaseActivity(), SharedProfileFragment.Listener, WelcomeStepFragment.Listener {
    /**
     * Set only in onCreate; any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var accountViewModel: AccountViewModel

    //region SharedProfileFragment.Listener methods

    override fun onFragmentAttached(fragment: SharedProfileFragment) {
        // Runs each time a SharedProfileFragment reports that it is attached, sliding the welcome
        // step in from the right.
        showFragment(
            fragment = WelcomeStepFragment.newInstance(),
            enterAnim = R.anim.slide_from_right,
            exitAnim = R.anim.slide_to_right
        )
    }

    //endregion

    //region WelcomeStepFragment.Listener methods

    override fun onContinueClicked() {
        showFragment(
            fragment = AccountFragment.newInstance(AppHolder.dependencies.profileHost),
            enterAnim = R.anim.slide_from_right,
            exitAnim = R.anim.slide_to_right
        )
        // Navigation is turned on only once the account step is showing; onBackPressed turns it
        // off again before going back.
        setNavigationEnabled(true)
    }

    //endregion

    override fun refreshAccount() {
        showProgress(true)
        accountViewModel.refresh()
        // Whatever value the LiveData emits, null included, onAccountUpdated hides the progress
        // and finishes the activity; the Boolean itself is never inspected.
        accountViewModel.getAccount().observe(this, Observer { onAccountUpdated(it) })
    }

    private fun onAccountUpdated(updated: Boolean?) {
        showProgress(false)

        this.finish()
    }

    override fun onBackPressed() {
        setNavigationEnabled(false)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The let block returns the Unit from openWelcomeSequence, which is never null, so the
        // comparison is true only when the intent, its extras or the string extra is missing. For
        // example, an extra of "ac" parses to AC and opens WelcomeSequenceFragment.
        if (intent?.extras?.getString(ARG_WELCOME_FLOW_SEQUENCE)?.let {
                setTitle(getString(R.string.account))
                openWelcomeSequence(WelcomeSequence.parse(it))
            } == null) {
            finish()
        }

        // This runs even after finish() above, so the property is always initialized by the time
        // onDestroy reads it.
        accountViewModel = ViewModelProvider(
            this,
            ViewModelFactory { AccountViewModel(AppHolder.dependencies().getAccountRepository(), AppHolder.dependencies().getAddressRepository()) }
        ).get(
            AccountViewModel::class.java
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        accountViewModel.getAccount().removeObservers(this)
    }

    /**
     * A null sequence does nothing, and NONE falls into the else branch, so in both cases no
     * fragment is shown.
     */
    private fun openWelcomeSequence(sequence: WelcomeSequence?) {
        sequence?.let { welcomeSequence ->
            when (welcomeSequence) {
                WelcomeSequence.A, WelcomeSequence.AC -> showFragment(WelcomeSequenceFragment.create(welcomeSequence))
                WelcomeSequence.B, WelcomeSequence.BC -> showFragment(WelcomeScreenFragment.create(welcomeSequence))
                else -> {} // Don't do anything
            }
        }
    }

    companion object {
        const val ARG_WELCOME_FLOW_SEQUENCE = "arg_welcome_flow_sequence"
    }

    /**
     * The value parameter is not stored as a property; parse matches on the constant's name, not
     * on this string.
     */
    enum class WelcomeSequence(value: String) {
        A("A"), B("B"), AC("AC"), BC("BC"), NONE("NONE");

        companion object {
            fun parse(value: String): WelcomeSequence =
                try {
                    // Input is uppercased first, so "bc" maps to BC; any other name, such as "X",
                    // makes valueOf throw, and the catch turns that into NONE.
                    valueOf(value.uppercase(Locale.getDefault()))
                } catch (ex: Exception) {
                    NONE
                }
        }
    }
}
