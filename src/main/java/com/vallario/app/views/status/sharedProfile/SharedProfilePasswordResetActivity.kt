/*
 * Shows PasswordResetFragment on a screen that slides up from the bottom when opened and slides
 * back down when finished, with a close label on its toolbar.
 */
package com.vallario.app.views.status.sharedProfile

import a8.PasswordResetFragment
import android.os.Bundle
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseActivity

class SharedProfilePasswordResetActivity : BaseActivity() {
    override fun finish() {
        super.finish()
        // Runs after super.finish, so every close that goes through finish() uses the slide-down
        // exit.
        overridePendingTransition(R.anim.stay_in_place, R.anim.slide_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.stay_in_place)

        showFragment(PasswordResetFragment.newInstance())

        setTitle(getString(R.string.password_reset))
        configureToolbar(closeLabel = getString(R.string.close))
    }
}
