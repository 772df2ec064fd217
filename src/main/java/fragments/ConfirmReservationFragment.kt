package fragments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.ReleaseProduct
import com.vallario.coreandroid.models.reservations.ConfirmationStatus
import m6.BaseFragment
import viewmodels.ReservationsViewModel

/**
 * A winning entry's pass, to confirm or decline; a confirmed one leads to its pick-up pass.
 */
class ConfirmReservationFragment : BaseFragment(R.layout.fragment_confirm_reservation) {

    interface Listener {
        fun onConfirmClicked(releaseProduct: ReleaseProduct)
        fun onDeclineClicked(releaseProduct: ReleaseProduct)
        fun onPickUpPassClicked()
        fun onViewShareClick(viewToShare: View)
        fun onStatusResult(isConfirmed: Boolean?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val product = requireArguments().getParcelable<ReleaseProduct>(ARG_RELEASE_PRODUCT)!!
        val entry = showPass(view, product)
        val confirmed = entry?.confirmationStatus == ConfirmationStatus.CONFIRMED
        view.findViewById<View>(R.id.buttonConfirm).apply {
            visibility = if (confirmed) View.GONE else View.VISIBLE
            setOnClickListener { listener<Listener>()?.onConfirmClicked(product) }
        }
        view.findViewById<View>(R.id.buttonDecline).apply {
            visibility = if (confirmed) View.GONE else View.VISIBLE
            setOnClickListener { listener<Listener>()?.onDeclineClicked(product) }
        }
        view.findViewById<View>(R.id.buttonPickUpPass).apply {
            visibility = if (confirmed) View.VISIBLE else View.GONE
            setOnClickListener { listener<Listener>()?.onPickUpPassClicked() }
        }
        view.findViewById<View>(R.id.buttonShare).setOnClickListener { listener<Listener>()?.onViewShareClick(view.findViewById(R.id.passCard)) }
        ViewModelProvider(requireActivity())[ReservationsViewModel::class.java].confirmationStatusResult().observe(viewLifecycleOwner) {
            listener<Listener>()?.onStatusResult(it as? Boolean)
        }
    }

    companion object {
        private const val ARG_RELEASE_PRODUCT = "arg_release_product"

        fun newInstance(releaseProduct: ReleaseProduct) = ConfirmReservationFragment().apply { arguments = bundleOf(ARG_RELEASE_PRODUCT to releaseProduct) }
    }
}
