/*
 * Shows a pick-up order passed in through newInstance. It fills in the order number and status,
 * the customer, store and items, and the instructions.
 */
package c8

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.storeMode.BopisOrder
import m6.BaseFragment

/**
 * An order to pick up in store: who, where, what, its status, and how to pick it up.
 */
class BopisPickUpFragment : BaseFragment(R.layout.fragment_bopis_pick_up) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order is required: this throws when the fragment was not made by newInstance.
        val order = requireArguments().getParcelable<BopisOrder>(ARG_ORDER)!!
        view.findViewById<TextView>(R.id.textBopisOrder).text = getString(R.string.bopis_order, order.orderId, order.status)
        // The items are joined one per line into the details text.
        view.findViewById<TextView>(R.id.textBopisDetails).text =
            getString(R.string.bopis_details, order.customerName, order.storeName, order.items.joinToString("\n"))
        // Null instructions leave the view empty.
        view.findViewById<TextView>(R.id.textBopisInstructions).text = requireArguments().getString(ARG_INSTRUCTIONS)
    }

    companion object {
        private const val ARG_ORDER = "arg_order"
        private const val ARG_INSTRUCTIONS = "arg_instructions"

        /**
         * The order goes into the arguments as a Parcelable, so it is rebuilt when the fragment is
         * recreated.
         */
        fun newInstance(order: BopisOrder, instructions: String?) =
            BopisPickUpFragment().apply { arguments = bundleOf(ARG_ORDER to order, ARG_INSTRUCTIONS to instructions) }
    }
}
