/*
 * Hosts CameraFragment for scanning products. Each scanned product opens
 * StoreModeProductDetailsActivity with its details under that activity's ARG_PRODUCT key. This
 * activity stays on the back stack, so scanning is shown again on return. The back button finishes
 * it.
 */
package com.vallario.app.views.storeMode

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import c8.CameraFragment
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseActivity
import com.vallario.coreandroid.models.StoreProductDetails

class StoreModeCameraActivity : BaseActivity(), CameraFragment.Listener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.store_mode_scan))
        // Called during onCreate, so the slide applies to this activity's entrance.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right)

        showFragment(CameraFragment.newInstance())

        setupBackButton()
    }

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

    override fun onProductScanned(productDetails: StoreProductDetails) {
        val intent = Intent(this, StoreModeProductDetailsActivity::class.java)
        // The details screen reads this key with getParcelable<StoreProductDetails>, so the key
        // and the type must match on both sides.
        intent.putExtra(StoreModeProductDetailsActivity.ARG_PRODUCT, productDetails)
        startActivity(intent)
    }
}
