/*
 * Shows a pickup order, passed as a parcelable BopisOrder along with optional pickup instructions,
 * inside BopisPickUpFragment. When the order is missing, an error dialog appears instead, and its
 * callback finishes the activity. The back button is set up on both paths and also finishes the
 * activity.
 */
package com.vallario.app.views.storeMode

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import c8.BopisPickUpFragment
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseActivity
import com.vallario.coreandroid.models.storeMode.BopisOrder

class StoreModeBopisPickUpDetailActivity : BaseActivity() {
    companion object {
        const val EXTRA_BOPIS_ORDER = "extra_bopis_order"
        const val EXTRA_PICKUP_INSTRUCTIONS = "extra_pickup_instructions"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.purchase_details_title))

        intent?.extras?.getParcelable<BopisOrder>(EXTRA_BOPIS_ORDER)?.let { bopisOrder ->
            val pickupInstructions = intent?.extras?.getString(EXTRA_PICKUP_INSTRUCTIONS)
            showFragment(BopisPickUpFragment.newInstance(bopisOrder, pickupInstructions))
        } ?: run {
            // The dialog's callback finishes the activity, so the user is not left on a screen
            // with no fragment.
            showErrorDialog(
                title = getString(R.string.generic_error_title),
                message = getString(R.string.main_error, getString(R.string.purchase_details_title)),
                buttonLabel = getString(R.string.ok),
                false,
                {
                    this.finish()
                })
        }

        // Runs whether or not an order was found, so the back button is configured even behind the
        // error dialog.
        setupBackButton()
    }

    private fun setupBackButton() {
        // R.id.stepBackButton must already be in the activity's view hierarchy here; if it is not,
        // findViewById returns null and the next line throws.
        val button = findViewById<AppCompatTextView>(R.id.stepBackButton)
        button.text = getString(R.string.back)
        button.isEnabled = true
        button.setOnClickListener { view ->
            onBackClicked(view)
        }
        button.setTextColor(Color.WHITE)
        button.visibility = View.VISIBLE
    }

    private fun onBackClicked(button: View) {
        finish()
    }

}
