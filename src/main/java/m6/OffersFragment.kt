package m6

import androidx.core.os.bundleOf
import common.WebFragment

/** The learn-more offers page at [offers]. */
class OffersFragment : WebFragment() {
    companion object {
        fun newInstance(offers: String) = OffersFragment().apply { arguments = bundleOf(ARG_URL to offers) }
    }
}
