/*
 * Shows the pick-up pass for the release product passed in the intent: it styles the toolbar,
 * hosts PickUpPassFragment, and opens the FAQ page in a web screen when the fragment asks. Without
 * the product extra, the activity closes at once.
 */
package com.vallario.app.views.reservations

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseWebActivity
import com.vallario.coreandroid.models.ReleaseProduct
import com.vallario.app.base.BaseActivity
import f8.AppHolder
import s6.ViewModelFactory
import fragments.PickUpPassFragment
import viewmodels.ReservationsViewModel

class PickUpPassActivity : BaseActivity(), PickUpPassFragment.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val releaseProduct: ReleaseProduct? = intent?.extras?.getParcelable("arg_release_product")

        // getToolbarContainer may return null, in which case the colour, elevation, navigation and
        // divider steps are all skipped.
        if (releaseProduct != null) {
            title = getString(R.string.pick_up_pass_title)

            getToolbarContainer()?.run {
                setBackgroundColor(getColor(R.color.color_tab_indicator))
                elevation = 0f
                // Qualified with this@PickUpPassActivity so the title view is looked up in the
                // activity's whole layout rather than only inside the container.
                this@PickUpPassActivity.findViewById<AppCompatTextView>(R.id.toolbarTitle)
                    .setTextColor(getColor(R.color.color_pick_up_toolbar_text))

                setupNavigation(
                    backButtonColor = getColor(R.color.white),
                    actionTitle = getString(R.string.close)
                )
                showToolbarDivider(false)
            }

            showFragment(PickUpPassFragment.newInstance(releaseProduct))

            // Obtains the view model scoped to this activity, creating it through the initializer
            // on first use.
            ViewModelProvider(this, ViewModelFactory(PickUpPassViewModelInitializer))
                .get(ReservationsViewModel::class.java)
        } else {
            finish()
        }
    }

    /**
     * Passes the FAQ URL from AppHolder's dependencies and a localized title to BaseWebActivity as
     * extras.
     */
    override fun onFaqClicked() {
        startActivity(
            Intent(this, BaseWebActivity::class.java)
                .putExtra("arg_url", AppHolder.dependencies().faqUrl())
                .putExtra("arg_title", getString(R.string.faq))
        )
    }

    private object PickUpPassViewModelInitializer : () -> ReservationsViewModel {
        override fun invoke(): ReservationsViewModel {
            return ReservationsViewModel(
                entryRepository = AppHolder.dependencies().entriesRepository(),
                productRepository = AppHolder.dependencies().productsRepository(),
                userRepository = AppHolder.dependencies().userRepository()
            )
        }

    }
}
