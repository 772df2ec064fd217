/*
 * Shows one purchase's details from the activity-scoped PurchaseViewModel by observing its details
 * LiveData and filling three text views. Because the model belongs to the activity, the last
 * result outlives this fragment's view, and a recreated view receives it again.
 */
package t7

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.jd.jdsportsusa.R
import com.vallario.core.model.order.temporal.PurchaseDetails
import errors.AppError
import m6.BaseFragment
import s6.PurchaseViewModel

/**
 * A purchase from the server: its status, its lines and its totals.
 */
class PurchaseDetailsFragment : BaseFragment(R.layout.fragment_purchase_details) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val model = ViewModelProvider(requireActivity())[PurchaseViewModel::class.java]
        model.details().observe(viewLifecycleOwner) { details ->
            val summary = view.findViewById<TextView>(R.id.textPurchaseSummary)
            // Any value other than details is shown as an error message, and a value that is not
            // an AppError leaves the summary empty.
            if (details !is PurchaseDetails) {
                summary.text = (details as? AppError)?.message
                return@observe
            }
            summary.text = getString(R.string.purchase_summary, details.orderId, details.rolledUpOrderStatus, details.shippingMethod)
            view.findViewById<TextView>(R.id.textPurchaseItems).text = details.items.joinToString("\n") {
                getString(R.string.purchase_line, it.quantity, it.productName, it.colorDescription, it.size, it.itemStatus.orEmpty())
            }
            view.findViewById<TextView>(R.id.textPurchaseTotals).text =
                getString(R.string.purchase_totals, details.rawSubTotal, details.shippingCost, details.tax, details.total)
        }
        // This is skipped after recreation because the activity-scoped model still holds the
        // result. A missing id is sent as an empty string.
        if (savedInstanceState == null) model.loadDetails(requireArguments().getString(ARG_PURCHASE_ID).orEmpty())
    }

    companion object {
        private const val ARG_PURCHASE_ID = "arg_purchase_id"

        fun newInstance(purchaseId: String) = PurchaseDetailsFragment().apply { arguments = bundleOf(ARG_PURCHASE_ID to purchaseId) }
    }
}
