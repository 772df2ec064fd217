/*
 * Receives the opened wallet entry as Gson JSON, observes the wallet of the activity-scoped
 * RewardsWalletViewModel and lists its rewards with the opened one first. Tapping a row turns that
 * entry into a Reward and hands it to the Listener found by listener.
 */
package z7

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import c7.RewardsWalletViewModel
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Reward
import com.vallario.coreandroid.models.loyalty.RewardsWallet
import m6.BaseFragment
import network.Api

/**
 * The rewards wallet, the reward it was opened with first; picking a reward opens it.
 */
class RewardsWalletFragment : BaseFragment(R.layout.fragment_rewards_wallet) {

    interface Listener {
        fun onRewardSelected(reward: Reward)
    }

    /**
     * This is a getter, so each use asks the provider, which returns the same activity-owned
     * instance.
     */
    private val model get() = ViewModelProvider(requireActivity())[RewardsWalletViewModel::class.java]

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val opened = Api.gson.fromJson(requireArguments().getString(ARG_WALLET), RewardsWallet::class.java)
        model.wallet().observe(viewLifecycleOwner) { result ->
            @Suppress("UNCHECKED_CAST") val rewards = (result as? List<RewardsWallet>).orEmpty().sortedBy { it.rewardId != opened.rewardId }
            showRows(view.findViewById<LinearLayout>(R.id.walletRewardRows), rewards,
                { getString(R.string.status_wallet_row, it.rewardTitle, it.rewardExpirationDate) }) { listener<Listener>()?.onRewardSelected(Reward.from(it)) }
        }
    }

    fun refresh() = model.load()

    companion object {
        private const val ARG_WALLET = "arg_wallet"

        // Stored as JSON and read back with the same Api.gson in onViewCreated.
        fun newInstance(rewardsWallet: RewardsWallet) = RewardsWalletFragment().apply { arguments = bundleOf(ARG_WALLET to Api.gson.toJson(rewardsWallet)) }
    }
}
