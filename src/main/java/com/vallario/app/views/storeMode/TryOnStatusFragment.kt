/*
 * Shows a try-on request's texts and the pickup location. On view creation it reads the location
 * and an optional initial status from its arguments; the host then pushes later changes through
 * updateStatus. The status travels as its enum name and comes back through valueOf, and both
 * buttons report to the host's listener.
 */
package com.vallario.app.views.storeMode

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.storeMode.TryOnStatus
import m6.BaseFragment

/**
 * The try-on request's status (title, subtitle and message) and where to pick the product up.
 */
class TryOnStatusFragment : BaseFragment(R.layout.fragment_try_on_status) {

    interface TryOnStatusListener {
        fun onDone()
        fun onCloseRequested()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws when the fragment has no arguments, so it must be built with
        // newInstance.
        view.findViewById<TextView>(R.id.textTryOnLocation).text = getString(R.string.try_on_location, requireArguments().getString(ARG_LOCATION))
        // No status name skips the texts; valueOf throws on a name the enum does not have.
        requireArguments().getString(ARG_STATUS)?.let { updateStatus(TryOnStatus.Status.valueOf(it)) }
        view.findViewById<View>(R.id.buttonTryOnDone).setOnClickListener { listener<TryOnStatusListener>()?.onDone() }
        view.findViewById<View>(R.id.buttonTryOnClose).setOnClickListener { listener<TryOnStatusListener>()?.onCloseRequested() }
    }

    fun updateStatus(status: TryOnStatus.Status) {
        // Before the view exists or after it is destroyed this does nothing, and that status is
        // not kept.
        val view = view ?: return
        val data = status.data
        view.findViewById<TextView>(R.id.textTryOnTitle).text = data.statusTitle
        view.findViewById<TextView>(R.id.textTryOnSubtitle).text = data.statusSubTitle
        view.findViewById<TextView>(R.id.textTryOnMessage).text = data.statusMessage
    }

    companion object {
        private const val ARG_STATUS = "arg_status"
        private const val ARG_LOCATION = "arg_location"

        /**
         * The status is stored by name so the bundle holds plain text.
         */
        fun newInstance(initialStatus: TryOnStatus.Status?, pickupLocationName: String) =
            TryOnStatusFragment().apply { arguments = bundleOf(ARG_STATUS to initialStatus?.name, ARG_LOCATION to pickupLocationName) }
    }
}
