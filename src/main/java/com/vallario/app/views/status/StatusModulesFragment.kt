/*
 * Shows the Status hub from four view models taken from the activity, so their data is shared with
 * the activity and outlives this fragment. Each LiveData observer fills a row list with showRows
 * and passes row taps to the host's Listener. Loading starts only on first creation. A requested
 * reward id waits in rewardToOpen until both the wallet and the account value have arrived;
 * whichever observer fires last opens it, and the id is then cleared so it opens once.
 */
package com.vallario.app.views.status

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import c7.RewardsCatalogViewModel
import c7.RewardsWalletViewModel
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Reward
import com.vallario.coreandroid.models.loyalty.RewardsWallet
import com.vallario.coreandroid.models.loyalty.StatusCatalogOffer
import com.vallario.coreandroid.models.loyalty.StatusLoyaltyInfo
import com.vallario.core.model.order.temporal.Purchase
import errors.AppError
import m6.BaseFragment
import s6.PurchaseViewModel
import t6.AccountViewModel

/**
 * The Status hub's modules: the member's status, rewards wallet, catalog offers and recent
 * purchases, with links to learn more, to the rewards help and back home. Given a reward id, it
 * opens that reward once the wallet is in.
 */
class StatusModulesFragment : BaseFragment(R.layout.fragment_status_modules) {

    /**
     * The host implements these; each call goes through listener<Listener>() with a safe call, so
     * a tap does nothing when no listener is returned.
     */
    interface Listener {
        fun onCatalogOfferSelected(offer: StatusCatalogOffer)
        fun showRewardsWallet(rewardsWallet: RewardsWallet)
        fun onViewAllOffersClicked()
        fun showPurchaseDetails(purchaseId: String)
        fun onLearnMoreClicked()
        fun returnToHome()
        fun onRewardSelected(reward: Reward)
        fun showRewardsHelp()
    }

    /**
     * The id of the reward still to open; it is read from the arguments only on first creation, so
     * after recreation it stays null and the reward is not opened again.
     */
    private var rewardToOpen: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) rewardToOpen = arguments?.getString(ARG_REWARD_ID)
        // Activity scope keeps the loaded data across view recreation, and the observers replay it
        // to the new view.
        val models = ViewModelProvider(requireActivity())
        val wallet = models[RewardsWalletViewModel::class.java]
        val catalog = models[RewardsCatalogViewModel::class.java]
        val purchases = models[PurchaseViewModel::class.java]
        val account = models[AccountViewModel::class.java]
        val text = { id: Int -> view.findViewById<TextView>(id) }
        val rows = { id: Int -> view.findViewById<LinearLayout>(id) }

        // Points are shown through toInt, which drops any fraction, so 120.7 shows as 120; an
        // AppError shows its message and any other value clears the text.
        wallet.status().observe(viewLifecycleOwner) { status ->
            text(R.id.textStatusSummary).text = when (status) {
                is StatusLoyaltyInfo -> getString(R.string.status_summary, status.currentTierName, status.availablePointsBalance.toInt(),
                    status.pointsUntilNextTier.toInt(), status.datePointProgressExpires)
                else -> (status as? AppError)?.message
            }
        }
        // A non-list result, such as an error, shows no rows; the account's current value goes
        // along so the reward can open if the account is already in.
        wallet.wallet().observe(viewLifecycleOwner) { result ->
            @Suppress("UNCHECKED_CAST") val rewards = (result as? List<RewardsWallet>).orEmpty()
            showRows(rows(R.id.walletRows), rewards, { getString(R.string.status_wallet_row, it.rewardTitle, it.rewardExpirationDate) }) {
                listener<Listener>()?.showRewardsWallet(it)
            }
            openReward(rewards, account.getAccount().value)
        }
        // The account may arrive after the wallet, so this observer retries opening with the
        // wallet's current list.
        account.getAccount().observe(viewLifecycleOwner) { openReward((wallet.wallet().value as? List<*>).orEmpty(), it) }
        catalog.offers().observe(viewLifecycleOwner) { result ->
            @Suppress("UNCHECKED_CAST") val offers = (result as? List<StatusCatalogOffer>).orEmpty()
            showRows(rows(R.id.offerRows), offers, { getString(R.string.status_offer_row, it.title, it.points) }) {
                listener<Listener>()?.onCatalogOfferSelected(it)
            }
        }
        purchases.purchases().observe(viewLifecycleOwner) { result ->
            @Suppress("UNCHECKED_CAST") val orders = (result as? List<Purchase>).orEmpty()
            // Each purchase row shows its id, date and status, separated by middle dots.
            showRows(rows(R.id.purchaseRows), orders, { "${it.purchaseId} · ${it.orderDate} · ${it.purchaseStatus}" }) {
                listener<Listener>()?.showPurchaseDetails(it.purchaseId)
            }
        }
        view.findViewById<View>(R.id.buttonViewAllOffers).setOnClickListener { listener<Listener>()?.onViewAllOffersClicked() }
        view.findViewById<View>(R.id.textLinkLearnMore).setOnClickListener { listener<Listener>()?.onLearnMoreClicked() }
        view.findViewById<View>(R.id.textLinkRewardsHelp).setOnClickListener { listener<Listener>()?.showRewardsHelp() }
        view.findViewById<View>(R.id.buttonBackHome).setOnClickListener { listener<Listener>()?.returnToHome() }

        // Later creations skip loading because the activity-scoped models still hold the data.
        if (savedInstanceState == null) {
            account.refresh()
            wallet.load()
            catalog.loadOffers()
            purchases.loadPurchases()
        }
    }

    /** Opens the reward asked for once both the wallet and the member's account are in. */
    private fun openReward(rewards: List<*>, accountLoaded: Boolean?) {
        // A null account value means it has not arrived yet; true and false both let the reward
        // open.
        if (accountLoaded == null) return
        // With no matching reward the id stays pending, so a later wallet update can still open
        // it.
        rewards.filterIsInstance<RewardsWallet>().firstOrNull { it.rewardId == rewardToOpen }?.let {
            // Clearing before the callback keeps later wallet or account emissions from opening
            // the reward again.
            rewardToOpen = null
            listener<Listener>()?.onRewardSelected(Reward.from(it))
        }
    }

    companion object {
        private const val ARG_REWARD_ID = "arg_reward_id"

        /**
         * A null reward id leaves nothing to open.
         */
        fun newInstance(rewardId: String?) = StatusModulesFragment().apply { arguments = bundleOf(ARG_REWARD_ID to rewardId) }
    }
}
