/*
 * Hosts the password form and finishes with RESULT_OK once the fragment reports a changed
 * password. The save item is disabled on each menu preparation, switched by the fragment through
 * updateSaveState, and a tap on it calls the fragment's savePassword.
 */
package com.vallario.app.views.account

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseActivity
import j7.PasswordFragment

class EditPasswordActivity : BaseActivity(), PasswordFragment.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.edit_password)
        showBackButton()
        showFragment(PasswordFragment.newInstance())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            val current = supportFragmentManager.findFragmentById(R.id.viewContainer)
            if (current != null && current is PasswordFragment) current.savePassword()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val handled = super.onPrepareOptionsMenu(menu)
        setMenuItemVisible(R.id.action_save, true)
        setMenuItemEnabled(R.id.action_save, false)
        return handled
    }

    override fun onPasswordChanged() {
        hideKeyboard()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun updateSaveState(enabled: Boolean) {
        // Only the enabled state changes here; visibility stays as onPrepareOptionsMenu set it.
        setMenuItemEnabled(R.id.action_save, enabled)
    }
}
