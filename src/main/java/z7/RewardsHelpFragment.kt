package z7

import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import common.WebFragment
import f8.AppHolder

/** How rewards work: the rewards help page. */
class RewardsHelpFragment : WebFragment() {
    companion object {
        fun newInstance() = RewardsHelpFragment().apply { arguments = bundleOf(ARG_URL to AppHolder.getString(R.string.rewards_help_url)) }
    }
}
