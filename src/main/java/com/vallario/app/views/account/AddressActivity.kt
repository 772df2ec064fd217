/*
 * Hosts the address form fragment, pre-filled when the launch intent carries an address, and
 * drives its save menu item. The fragment reports through the Listener callbacks: updateSaveState
 * toggles the save item, setVerifyingState hides it during verification, and onAddressSaved pops
 * the form and writes the current account into the view model's result. The observer registered in
 * onCreate then finishes with RESULT_OK or shows a toast, so it must be in place before a save
 * completes.
 */
package com.vallario.app.views.account

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Account
import com.vallario.coreandroid.models.Address
import f8.AppHolder
import com.vallario.app.base.BaseActivity
import j7.AddressFragment
import s6.ViewModelFactory
import t6.AccountViewModel

open class AddressActivity : BaseActivity(), AddressFragment.Listener {

    private lateinit var accountViewModel: AccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.address)
        setupNavigation()

        val fragment = when (intent.hasExtra("arg_address_extra")) {
            true -> AddressFragment.Builder(this)
                    .withAddress(intent.getParcelableExtra<Address>("arg_address_extra"))
                    .build()
            false -> AddressFragment.Builder(this).build()
        }

        accountViewModel = ViewModelProvider(this, ViewModelFactory(AccountViewModelInitializer)).get(AccountViewModel::class.java)
        // Every value written to this result, including the one from onAddressSaved, is delivered
        // to onAccountUpdated while this activity's lifecycle allows.
        accountViewModel.getResult().observe(this, Observer { resource -> handleAccountResult(resource) })

        showFragment(fragment)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            val current = supportFragmentManager.findFragmentById(R.id.viewContainer)
            // A save tap is forwarded only when the container holds the address form; every item
            // still reaches super.
            if (current != null && current is AddressFragment) current.saveAddress()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val handled = super.onPrepareOptionsMenu(menu)
        // Each menu preparation resets save to visible but disabled, so it stays unusable until
        // the fragment calls updateSaveState(true).
        setMenuItemVisible(R.id.action_save, true)
        setMenuItemEnabled(R.id.action_save, false)
        return handled
    }

    override fun setVerifyingState(verifying: Boolean) {
        hideKeyboard()
        title = getString(R.string.verify_address_title)
        setMenuItemVisible(R.id.action_save, false)
        setMenuItemEnabled(R.id.action_save, false)
    }

    override fun updateSaveState(enabled: Boolean) {
        setMenuItemVisible(R.id.action_save, true)
        setMenuItemEnabled(R.id.action_save, enabled)
    }

    override fun onAddressSaved(address: Address?) {
        val fragmentManager = supportFragmentManager
        val current = fragmentManager.findFragmentById(R.id.viewContainer)
        if (current is AddressFragment) {
            fragmentManager.popBackStack()
        }

        // Finishing is left to the observer: an Account closes the activity, while any other
        // value, null included, shows the error toast.
        accountViewModel.getResult().value = AppHolder.dependencies().getAccount()
    }

    fun onAccountUpdated(account: Any?) {
        if (account is Account) {
            finishWithResult()
        } else {
            Toast.makeText(this@AddressActivity, "An error has occurred", Toast.LENGTH_LONG).show()
        }
    }

    protected open fun setupNavigation() {
        showBackButton(true)
    }

    private fun handleAccountResult(resource: Any?) {
        onAccountUpdated(resource)
    }

    private fun finishWithResult() {
        hideKeyboard()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Passed to ViewModelFactory; builds the view model from the account and address repositories
     * in AppHolder's dependencies.
     */
    private object AccountViewModelInitializer : () -> AccountViewModel {
        override fun invoke(): AccountViewModel {
            return AccountViewModel(
                AppHolder.dependencies().getAccountRepository(),
                AppHolder.dependencies().getAddressRepository()
            )
        }
    }
}
