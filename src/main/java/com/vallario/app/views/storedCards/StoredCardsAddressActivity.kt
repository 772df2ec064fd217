/*
 * Reuses the address screen for stored cards with no home-up button, and closes with a
 * slide-to-right animation while the screen underneath stays in place.
 */
package com.vallario.app.views.storedCards

import com.jd.jdsportsusa.R
import com.vallario.app.views.account.AddressActivity

class StoredCardsAddressActivity : AddressActivity() {
    override fun enableHomeUp() {
        setHomeUpEnabled(false)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_in_place, R.anim.slide_to_right)
    }
}
