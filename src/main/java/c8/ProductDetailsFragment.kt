/*
 * Shows a product passed in through newInstance, with one row per pickup location. Choosing a row
 * asks the store-mode activity's view model for a try-on at that location. It then tells the host
 * the location's name.
 */
package c8

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.app.views.storeMode.StoreModeBaseActivity
import com.vallario.coreandroid.models.StoreProductDetails
import m6.BaseFragment

/**
 * A scanned product and the places in the store to try it on; choosing one sends the try-on
 * request.
 */
class ProductDetailsFragment : BaseFragment(R.layout.fragment_product_details) {

    interface Listener {
        fun onPickupLocationSelected(locationName: String?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The product is required: this throws when the fragment was not made by newInstance.
        val product = requireArguments().getParcelable<StoreProductDetails>(ARG_PRODUCT)!!
        view.findViewById<TextView>(R.id.textProductName).text = product.name
        view.findViewById<TextView>(R.id.textProductDetails).text =
            getString(R.string.store_product_details, product.price, product.size, product.colorDescription)
        // The first lambda gives each row's label; the last one runs when a row is chosen.
        showRows(view.findViewById<LinearLayout>(R.id.pickupLocationRows), product.pickupLocations, { it.locationName }) { location ->
            (activity as? StoreModeBaseActivity)?.viewModel?.requestTryOn(product, location.locationID)
            listener<Listener>()?.onPickupLocationSelected(location.locationName)
        }
    }

    companion object {
        private const val ARG_PRODUCT = "arg_product"

        fun newInstance(details: StoreProductDetails) = ProductDetailsFragment().apply { arguments = bundleOf(ARG_PRODUCT to details) }
    }
}
