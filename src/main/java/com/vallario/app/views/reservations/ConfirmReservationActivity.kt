/*
 * Shows the confirm screen for a reservation, using the ReleaseProduct passed in the intent under
 * "arg_release_product", and closes at once when that extra is missing. Confirm and decline taps
 * from the fragment both go through sendStatus, which shows loading and asks the view model to
 * update the confirmation status. The outcome arrives through the onStatusResult callback. An
 * explicit false swaps in the decline fragment, and any other value closes the screen. The pick-up
 * pass action forwards the same product to PickUpPassActivity and closes this screen.
 */
package com.vallario.app.views.reservations

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.ReleaseProduct
import com.vallario.coreandroid.models.reservations.ConfirmationStatus
import s6.ViewModelFactory
import fragments.ConfirmReservationFragment
import fragments.DeclineReservationFragment
import f8.AppHolder
import com.vallario.app.base.BaseActivity
import utils.ShareUtils
import viewmodels.ReservationsViewModel

/**
 * Activity responsible for presenting the reservation confirmation screen.
 */
class ConfirmReservationActivity : BaseActivity(), ConfirmReservationFragment.Listener,
    DeclineReservationFragment.Listener {

    /**
     * Assigned only in onCreate, and only when the product extra is present.
     */
    private lateinit var reservationsViewModel: ReservationsViewModel
    /**
     * Set in onCreate before any fragment exists, and read later by onPickUpPassClicked and by the
     * non-null assertion in onStatusResult.
     */
    private var releaseProduct: ReleaseProduct? = null

    /**
     * Loading is turned on here but not turned off in this class.
     */
    private fun sendStatus(status: ConfirmationStatus, product: ReleaseProduct) {
        showLoading(true)
        reservationsViewModel.updateConfirmationStatus(status, product)
    }

    override fun onConfirmClicked(releaseProduct: ReleaseProduct) {
        sendStatus(ConfirmationStatus.CONFIRMED, releaseProduct)
    }

    /**
     * Every explicit close in this class goes through here, so each one leaves with the
     * stay-in-place and slide-to-bottom animation pair.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_in_place, R.anim.slide_to_bottom)
    }

    override fun onDeclineClicked(releaseProduct: ReleaseProduct) {
        sendStatus(ConfirmationStatus.DECLINED, releaseProduct)
    }

    override fun onPickUpPassClicked() {
        val intent = Intent(this, PickUpPassActivity::class.java)
        intent.putExtra("arg_release_product", releaseProduct)
        startActivity(intent)
        // Closing after the launch keeps this screen from staying under the pass screen.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val releaseProduct = intent?.extras?.getParcelable<ReleaseProduct>("arg_release_product")
        if (releaseProduct != null) {
            // Store the parceled object which has all the details for the releases
            this.releaseProduct = releaseProduct

            replaceFragment(ConfirmReservationFragment.newInstance(releaseProduct))
            setupToolbar()
            setToolbarButton(text = getString(R.string.close))
            setBackButtonEnabled(false)

            title = getString(R.string.rez_event_confirmation_screen_title)

            // The factory builds the view model through the initializer object at the end of this
            // class.
            reservationsViewModel = ViewModelProvider(this, ViewModelFactory(ConfirmReservationViewModelInitializer))
                .get(ReservationsViewModel::class.java)
        } else {
            finish()
        }
    }

    override fun onViewShareClick(viewToShare: View) {
        shareContent(ShareUtils.getShareContent(viewToShare))
    }

    /**
     * Callback with the result of confirming or declining a reservation:
     * False - show the decline screen
     * Otherwise - close
     */
    override fun onStatusResult(isConfirmed: Boolean?) {
        // Null takes the else branch, so only an explicit false leads to the decline screen.
        if (isConfirmed == false) {
            replaceFragment(
                DeclineReservationFragment.newInstance(releaseProduct!!), true,
                R.anim.slide_from_right, R.anim.slide_to_right
            )

            // Lets the toolbar rebuild for the decline fragment that was just added.
            invalidateToolbar()
        } else {
            finish()
        }
    }

    /**
     * A no-argument builder for the factory that wires the view model to the app container's
     * entries, products and user repositories.
     */
    private object ConfirmReservationViewModelInitializer : () -> ReservationsViewModel {
        override fun invoke(): ReservationsViewModel {
            return AppHolder.container().let {
                ReservationsViewModel(
                    it.entriesRepository(),
                    it.productsRepository(),
                    it.userRepository()
                )
            }
        }
    }
}
