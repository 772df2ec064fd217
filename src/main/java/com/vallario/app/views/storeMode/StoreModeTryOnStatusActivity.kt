/*
 * Shows the try-on request status in a TryOnStatusFragment and keeps it in step with store-mode
 * state. The fragment starts from the view model's current try-on status and then gets each new
 * status through onStoreModeStateChanged. An ERROR status in onTryOnStateChanged shows an alert,
 * and its OK button closes the screen. Opening and closing both use a fade transition.
 */
package com.vallario.app.views.storeMode

import android.os.Bundle
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.StoreModeState
import com.vallario.coreandroid.models.storeMode.TryOnStatus

class StoreModeTryOnStatusActivity :
    StoreModeBaseActivity(),
    TryOnStatusFragment.TryOnStatusListener {

    override fun onDone() {
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.try_on_request_status_activity_title)
        setupToolbar(backButtonText = getString(R.string.back))
        // If the extra is missing, or there is no intent, the unavailable string is used as the
        // location name.
        val pickupLocation = intent?.extras?.getString(ARG_PICKUP_LOCATION_NAME)
        showFragment(
            TryOnStatusFragment.newInstance(
                initialStatus = viewModel.tryOnStatus.value?.status,
                pickupLocationName = pickupLocation ?: getString(R.string.unavailable)
            )
        )
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onStoreModeStateChanged(storeModeState: StoreModeState) {
        // States with no try-on status are ignored rather than clearing the fragment's display.
        val status = storeModeState.storeConfig?.storeModeData?.currentTryOnStatus?.status ?: return
        // The safe cast leaves nothing to update when another fragment fills the container.
        val fragment = supportFragmentManager.findFragmentById(R.id.viewContainer) as? TryOnStatusFragment
        fragment?.updateStatus(status)
    }

    override fun onTryOnStateChanged(storeModeState: StoreModeState.StoreTryOn) {
        storeModeState.storeConfig?.storeModeData?.currentTryOnStatus?.status?.let {
            if (it == TryOnStatus.Status.ERROR) {
                showAlert(
                    title = getString(R.string.store_mode_try_on_error_title),
                    message = getString(R.string.store_mode_try_on_error_body),
                    positiveText = getString(android.R.string.ok),
                    onPositive = { finish() },
                )
            }
        }
    }

    override fun onCloseRequested() {
        finish()
    }

    companion object {
        private const val ARG_PICKUP_LOCATION_NAME = "arg_pickup_location_name"
    }
}
