package fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.ReleaseProduct
import m6.BaseFragment
import viewmodels.ReservationsViewModel

/**
 * Reveals whether the entry won; a winner goes on to confirm the reservation.
 */
class TicketRevealFragment : BaseFragment(R.layout.fragment_ticket_reveal) {

    interface Listener {
        fun updateTitle(newTitle: String)
        fun onDone()
        fun onRevealClosed(purchase: Boolean)
        fun onRevealEntry()
        fun onConfirmReservation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val product = requireArguments().getParcelable<ReleaseProduct>(ARG_RELEASE_PRODUCT)!!
        listener<Listener>()?.updateTitle(getString(R.string.ticket_reveal_title))
        view.findViewById<TextView>(R.id.textRevealProduct).text = product.name
        view.findViewById<View>(R.id.buttonReveal).setOnClickListener { listener<Listener>()?.onRevealEntry() }
        view.findViewById<View>(R.id.buttonConfirmReservation).setOnClickListener { listener<Listener>()?.onConfirmReservation() }
        view.findViewById<View>(R.id.buttonRevealLater).setOnClickListener { listener<Listener>()?.onRevealClosed(false) }
        view.findViewById<View>(R.id.buttonRevealDone).setOnClickListener { listener<Listener>()?.onDone() }
    }

    fun showRevealedTicket() {
        val view = view ?: return
        val won = ViewModelProvider(requireActivity())[ReservationsViewModel::class.java].revealedSelected == true
        listener<Listener>()?.updateTitle(getString(if (won) R.string.ticket_reveal_won_title else R.string.ticket_reveal_lost_title))
        view.findViewById<TextView>(R.id.textRevealResult).apply {
            visibility = View.VISIBLE
            text = getString(if (won) R.string.ticket_reveal_won else R.string.ticket_reveal_lost)
        }
        view.findViewById<View>(R.id.buttonReveal).visibility = View.GONE
        view.findViewById<View>(R.id.buttonConfirmReservation).visibility = if (won) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.buttonRevealLater).visibility = if (won) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.buttonRevealDone).visibility = if (won) View.GONE else View.VISIBLE
    }

    companion object {
        private const val ARG_RELEASE_PRODUCT = "arg_release_product"

        fun newInstance(releaseProduct: ReleaseProduct) = TicketRevealFragment().apply { arguments = bundleOf(ARG_RELEASE_PRODUCT to releaseProduct) }
    }
}
