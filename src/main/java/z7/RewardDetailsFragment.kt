/*
 * Shows one reward, passed in as a Parcelable along with the member's id and tier. showReward
 * fills the text views by id and draws the coupon barcode, so any layout with the same view ids
 * can use it.
 */
package z7

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Reward
import m6.BaseFragment
import util.BarcodeGenerator

/**
 * A reward: what it gives, until when, its coupon as a barcode, and the member it belongs to.
 */
class RewardDetailsFragment : BaseFragment(R.layout.fragment_reward_details) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The reward argument is required: newInstance always puts it, and a fragment built any
        // other way fails here.
        val reward = requireArguments().getParcelable<Reward>(ARG_REWARD)!!
        showReward(view, reward, getString(R.string.reward_member, requireArguments().getString(ARG_USER_ID).orEmpty(),
            requireArguments().getString(ARG_TIER).orEmpty()))
    }

    companion object {
        private const val ARG_REWARD = "arg_reward"
        private const val ARG_USER_ID = "arg_user_id"
        private const val ARG_TIER = "arg_tier"

        /**
         * A null id or tier is stored as null and read back as empty text in the member line.
         */
        fun newInstance(reward: Reward, userId: String?, tier: String?) =
            RewardDetailsFragment().apply { arguments = bundleOf(ARG_REWARD to reward, ARG_USER_ID to userId, ARG_TIER to tier) }
    }
}

/** Shows [reward] with its coupon barcode and the [member] line in a reward layout. */
fun showReward(view: View, reward: Reward, member: String) {
    view.findViewById<TextView>(R.id.textRewardTitle).text = reward.title
    view.findViewById<TextView>(R.id.textRewardDetails).text =
        view.context.getString(R.string.reward_details, reward.description, reward.expirationDate, reward.terms)
    view.findViewById<TextView>(R.id.textRewardCode).text = reward.couponCode
    view.findViewById<TextView>(R.id.textRewardMember).text = member
    // An empty coupon leaves the barcode image as the layout set it, instead of asking the encoder
    // for an empty barcode.
    if (reward.couponCode.isNotEmpty())
        view.findViewById<ImageView>(R.id.imageRewardBarcode).setImageBitmap(BarcodeGenerator.encode(reward.couponCode, 600, 160))
}
