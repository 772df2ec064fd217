/*
 * Hosts TicketRevealFragment for the release product from the intent and carries out its reveal
 * request through ReservationsViewModel. The fragment's actions call the listener methods:
 * onRevealEntry starts the reveal, and onRevealResult, fed by the observer from onCreate, shows
 * either the revealed ticket or an alert. Closing paths finish plainly, return RESULT_OK, or open
 * ConfirmReservationActivity before finishing.
 */
package com.vallario.app.views.reservations

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.ReleaseProduct
import com.vallario.app.base.BaseActivity
import f8.AppHolder
import s6.ViewModelFactory
import fragments.TicketRevealFragment
import viewmodels.ReservationsViewModel

class TicketRevealActivity : BaseActivity(), TicketRevealFragment.Listener {

    /**
     * Set only when the product extra is present; its calls use ?. so they do nothing otherwise.
     */
    private var reservationsViewModel: ReservationsViewModel? = null

    /**
     * Kept from the intent so onRevealEntry and openConfirmReservation can pass it on.
     */
    private var releaseProduct: ReleaseProduct? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val releaseProduct: ReleaseProduct? = intent?.extras?.getParcelable("arg_release_product")

        if (releaseProduct != null) {
            this.releaseProduct = releaseProduct

            setupNavigation(
                actionTitle = getString(R.string.close)
            )

            applyToolbarStyle()

            showFragment(TicketRevealFragment.newInstance(releaseProduct))

            reservationsViewModel = ViewModelProvider(this, ViewModelFactory(TicketRevealViewModelInitializer))
                .get(ReservationsViewModel::class.java)

            // The elvis operator applies to the whole chain: if the view model or its revealResult
            // is null, nothing is observed and the activity finishes.
            reservationsViewModel?.revealResult()?.observe(this, Observer { result ->
                onRevealResult(result)
            }) ?: finish()
        } else {
            finish()
        }
    }

    /**
     * Clears the loading set by onRevealEntry. Only a value equal to true reveals, and only when
     * the reveal fragment is the one shown; false, null or any other value shows the error alert.
     */
    fun onRevealResult(value: Any?) {
        setLoading(false)
        if (value == true) {
            val ticketRevealFragment = supportFragmentManager.findFragmentById(R.id.viewContainer)
            if (ticketRevealFragment != null && ticketRevealFragment is TicketRevealFragment)
                ticketRevealFragment.showRevealedTicket()
        } else {
            showAlertWithRightAction(
                title = getString(R.string.reservations_active_update_reveal_entry_error_title),
                message = getString(R.string.reservations_active_update_reveal_entry_error_message)
            )
        }
    }

    override fun updateTitle(newTitle: String) {
        title = newTitle
    }

    override fun onDone() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * When purchase is true, the confirm screen is started before this one finishes.
     */
    override fun onRevealClosed(purchase: Boolean) {
        if (purchase) openConfirmReservation()
        finish()
    }

    override fun onRevealEntry() {
        setLoading(true)
        reservationsViewModel?.revealEntry(releaseProduct)
    }

    override fun onConfirmReservation() {
        openConfirmReservation()
        finish()
    }

    /**
     * Starts ConfirmReservationActivity with the stored product and slides it up from the bottom
     * while this screen stays in place.
     */
    private fun openConfirmReservation() {
        startActivity(
            Intent(
                this,
                ConfirmReservationActivity::class.java
            ).putExtra("arg_release_product", releaseProduct)
        )
        overridePendingTransition(
            R.anim.slide_from_bottom,
            R.anim.stay_in_place
        )
    }

    /**
     * Wires the same three repositories as the initializers in EnterPhoneActivity and
     * PickUpPassActivity.
     */
    private object TicketRevealViewModelInitializer : () -> ReservationsViewModel {
        override fun invoke(): ReservationsViewModel {
            return ReservationsViewModel(
                entryRepository = AppHolder.dependencies().entriesRepository(),
                productRepository = AppHolder.dependencies().productsRepository(),
                userRepository = AppHolder.dependencies().userRepository()
            )
        }
    }
}
