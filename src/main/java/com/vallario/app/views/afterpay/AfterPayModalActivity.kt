/*
 * Shows the AfterPay information fragment as a modal that slides up, with a close button and a
 * terms-of-use page shown on top. Back handling chooses between leaving that page and closing the
 * whole modal with a slide-down animation.
 */
package com.vallario.app.views.afterpay

import android.os.Bundle
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseActivity
import k7.AfterPayModalFragment
import m6.TermsOfUseFragment
import f8.AppHolder

class AfterPayModalActivity : BaseActivity(), AfterPayModalFragment.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.stay_in_place)
        showFragment(AfterPayModalFragment.newInstance())
        setNavigationButton(true, text = getString(R.string.close))
    }

    override fun onCloseClicked() {
        onBackPressed()
    }

    override fun showTermsOfUse() {
        showFragment(
            TermsOfUseFragment.newInstance(AppHolder.dependencies().getTermsOfUseUrl()),
            enterAnim = R.anim.slide_from_bottom,
            exitAnim = R.anim.slide_to_bottom,
        )
        title = getString(R.string.terms_of_use)
    }

    override fun onBackPressed() {
        // Running queued transactions first makes the count include a terms page that was just
        // shown.
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.backStackEntryCount < 1) {
            finish()
            overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom)
        } else {
            super.onBackPressed()
            val fragment = getCurrentFragment()
            if (fragment is AfterPayModalFragment)
                // Back on the information fragment, the title set by showTermsOfUse is cleared.
                title = ""
        }
    }
}
