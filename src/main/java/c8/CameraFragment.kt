/*
 * Keeps the camera scanner open only between onResume and onPause, handing itself in as the
 * callback. Each code received is looked up in the store-mode repository under the current store's
 * id. A product found goes to the host; an AppError shows its message in the scan message view.
 */
package c8

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.StoreProductDetails
import errors.AppError
import f8.AppHolder
import kotlinx.coroutines.launch
import m6.BaseFragment
import network.Api
import scanner.CameraScanner

/**
 * Scans product codes with the camera while shown, looks each one up in the current store and
 * reports the product; a code that matches none says so.
 */
class CameraFragment : BaseFragment(R.layout.fragment_camera), CameraScanner.Callback {

    interface Listener {
        fun onProductScanned(productDetails: StoreProductDetails)
    }

    override fun onResume() {
        super.onResume()
        CameraScanner.open(this)
    }

    override fun onPause() {
        // The scanner is closed before super.onPause, so scanning stops before the fragment counts
        // as paused.
        CameraScanner.close(this)
        super.onPause()
    }

    override fun onCode(code: String) {
        val message = requireView().findViewById<TextView>(R.id.textScanMessage)
        // The launch is tied to the view's lifecycle, so a lookup still running when the view is
        // destroyed is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            val repository = AppHolder.dependencies().storeMode
            // With no current config or store, an empty store id is sent. Results of any type
            // other than the two below are ignored.
            when (val product = Api.result { repository.product(repository.currentConfig()?.store?.storeId.orEmpty(), code) }) {
                is StoreProductDetails -> listener<Listener>()?.onProductScanned(product)
                is AppError -> message.text = product.message
            }
        }
    }

    companion object {
        fun newInstance() = CameraFragment()
    }
}
