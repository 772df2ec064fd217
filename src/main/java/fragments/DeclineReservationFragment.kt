package fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.ReleaseProduct
import m6.BaseFragment

/**
 * Says the reservation was declined; done closes the screen.
 */
class DeclineReservationFragment : BaseFragment(R.layout.fragment_decline_reservation) {

    interface Listener {
        fun onStatusResult(isConfirmed: Boolean?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val product = requireArguments().getParcelable<ReleaseProduct>(ARG_RELEASE_PRODUCT)!!
        view.findViewById<TextView>(R.id.textDeclined).text = getString(R.string.reservations_declined, product.name)
        view.findViewById<View>(R.id.buttonDeclineDone).setOnClickListener { listener<Listener>()?.onStatusResult(null) }
    }

    companion object {
        private const val ARG_RELEASE_PRODUCT = "arg_release_product"

        fun newInstance(releaseProduct: ReleaseProduct) = DeclineReservationFragment().apply { arguments = bundleOf(ARG_RELEASE_PRODUCT to releaseProduct) }
    }
}
