/*
 * Loads the URL that newInstance stored under ARG_URL.
 */
package m6

import androidx.core.os.bundleOf
import common.WebFragment

/**
 * The terms of use page.
 */
class TermsOfUseFragment : WebFragment() {
    companion object {
        fun newInstance(url: String) = TermsOfUseFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }
}
