/*
 * On each view creation, fetches the account through Api.result and shows either a summary or the
 * error message. Manage-profile opens BaseWebActivity at the profile host passed to newInstance.
 * Done asks the activity, as a SharedProfileFragment.Listener, to refresh the account.
 */
package m6

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import a8.SharedProfileFragment
import com.jd.jdsportsusa.R
import com.vallario.app.base.BaseWebActivity
import com.vallario.coreandroid.models.Account
import errors.AppError
import extensions.underline
import f8.AppHolder
import kotlinx.coroutines.launch
import network.Api

/**
 * The member's account; done refreshes it for the screen, and the profile page at the profile
 * host manages it.
 */
class AccountFragment : BaseFragment(R.layout.fragment_account) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Fetched fresh every time the view is created, in the view's lifecycle scope, so it
            // stops if the view goes away.
            val account = Api.result { AppHolder.dependencies().userRepository().account() }
            // Any result that is not an Account is treated as an AppError, and its message
            // replaces the summary.
            view.findViewById<TextView>(R.id.textAccountSummary).text = when (account) {
                is Account -> getString(R.string.account_summary, account.firstName, account.lastName, account.email, account.loyaltyNumber.orEmpty())
                else -> (account as AppError).message
            }
        }
        view.findViewById<TextView>(R.id.textLinkManageProfile).apply {
            underline()
            setOnClickListener {
                // The web page's URL is the profile host from the arguments, titled with the
                // account string.
                startActivity(Intent(requireContext(), BaseWebActivity::class.java)
                    .putExtra(BaseWebActivity.ARG_URL, requireArguments().getString(ARG_PROFILE_HOST)).putExtra(BaseWebActivity.ARG_TITLE, getString(R.string.account)))
            }
        }
        // The activity must implement SharedProfileFragment.Listener. Otherwise the tap does
        // nothing.
        view.findViewById<View>(R.id.buttonAccountDone).setOnClickListener { listener<SharedProfileFragment.Listener>()?.refreshAccount() }
    }

    companion object {
        private const val ARG_PROFILE_HOST = "arg_profile_host"

        fun newInstance(profileHost: String) = AccountFragment().apply { arguments = bundleOf(ARG_PROFILE_HOST to profileHost) }
    }
}
