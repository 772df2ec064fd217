/*
 * Shows a scanned StoreProductDetails from the ARG_PRODUCT extra inside ProductDetailsFragment,
 * sliding up from the bottom. Choosing a pickup location opens StoreModeTryOnStatusActivity and
 * passes it the location name. Store mode state changes from StoreModeBaseActivity get no reaction
 * on this screen. The back button finishes the activity.
 */
package com.vallario.app.views.storeMode

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import c8.ProductDetailsFragment
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.StoreModeState
import com.vallario.coreandroid.models.StoreProductDetails

class StoreModeProductDetailsActivity : StoreModeBaseActivity(), ProductDetailsFragment.Listener {
    companion object {
        const val ARG_PRODUCT = "extra_product"
        /**
         * The key under which the pickup location name is sent to StoreModeTryOnStatusActivity.
         */
        const val ARG_PICKUP_LOCATION_NAME = "arg_pickup_location_name"
    }

    // region LifeCycle methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.product_details))
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.stay_in_place)
        // There is no else branch, so a missing product leaves the container empty with only the
        // back button showing.
        intent?.extras?.getParcelable<StoreProductDetails>(ARG_PRODUCT)?.let { storeProduct ->
            showFragment(ProductDetailsFragment.newInstance(storeProduct))
        }

        setupBackButton()
    }

    // endregion

    // region Private methods

    private fun setupBackButton() {
        val button = findViewById<AppCompatTextView>(R.id.stepBackButton)
        button.text = getString(R.string.back)
        button.isEnabled = true
        button.setOnClickListener { view ->
            onBackClicked(view)
        }
        button.setTextColor(Color.WHITE)
        button.visibility = View.VISIBLE
    }

    // endregion

    // region Callbacks

    private fun onBackClicked(button: View) {
        finish()
    }

    // endregion

    //region StoreMode methods

    override fun onStoreModeStateChanged(storeModeState: StoreModeState) {
    }

    //endregion

    //region ProductDetailsFragment.Listener methods

    override fun onPickupLocationSelected(locationName: String?) {
        val intent = Intent(this, StoreModeTryOnStatusActivity::class.java)
        // A null name is replaced with the unavailable string, so the extra always holds a
        // non-null String.
        val pickupLocationName = locationName ?: getString(R.string.unavailable)
        intent.putExtra(ARG_PICKUP_LOCATION_NAME, pickupLocationName)
        startActivity(intent)
    }
    //endregion
}
