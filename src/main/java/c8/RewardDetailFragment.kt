/*
 * Builds a member line from the arguments set in newInstance and shows it with the reward through
 * showReward.
 */
package c8

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Reward
import m6.BaseFragment
import z7.showReward

/**
 * A reward to redeem in store, with the member's name and number and its barcode.
 */
class RewardDetailFragment : BaseFragment(R.layout.fragment_reward_details) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = requireArguments()
        // A missing name or number becomes empty text. The status-member text is added only when
        // the flag was true.
        val member = getString(R.string.store_reward_member, arguments.getString(ARG_NAME).orEmpty(), arguments.getString(ARG_NUMBER).orEmpty()) +
            if (arguments.getBoolean(ARG_STATUS_MEMBER)) getString(R.string.store_reward_status_member) else ""
        // The reward is required: this throws when the fragment was not made by newInstance.
        showReward(view, arguments.getParcelable(ARG_REWARD)!!, member)
    }

    companion object {
        private const val ARG_REWARD = "arg_reward"
        private const val ARG_NAME = "arg_name"
        private const val ARG_NUMBER = "arg_number"
        private const val ARG_STATUS_MEMBER = "arg_status_member"

        fun newInstance(reward: Reward, jdxMemberName: String?, jdxMemberNumber: String?, isStatusMember: Boolean?) = RewardDetailFragment().apply {
            // A null status flag is stored as false, so getBoolean reads a real value rather than
            // its default.
            arguments = bundleOf(ARG_REWARD to reward, ARG_NAME to jdxMemberName, ARG_NUMBER to jdxMemberNumber, ARG_STATUS_MEMBER to (isStatusMember == true))
        }
    }
}
