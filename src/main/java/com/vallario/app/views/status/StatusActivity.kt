/*
 * Hosts the status and rewards screens as a stack of fragments, starting with
 * StatusModulesFragment. onCreate builds the view models and subscribes to two link results from
 * RewardsCatalogViewModel before adding the first fragment. Fragment callbacks drive the flow.
 * Selecting a catalog offer or "view all" shows progress and asks the catalog view model for a
 * link. Its observer then hides progress and either opens the link in an external viewer or shows
 * a generic error. A back-stack listener restores the title and refreshes the wallet screen when
 * the user navigates back.
 */
package com.vallario.app.views.status

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jd.jdsportsusa.R
import com.vallario.app.views.shop.HomeTabActivity
import com.vallario.coreandroid.models.Reward
import com.vallario.coreandroid.models.loyalty.RewardsWallet
import com.vallario.coreandroid.models.loyalty.StatusCatalogOffer
import f8.AppHolder
import c7.RewardsCatalogViewModel
import c7.RewardsWalletViewModel
import t6.AccountViewModel
import s6.PurchaseViewModel
import s6.ViewModelFactory
import f7.StatusViewModel
import m6.BaseFragment
import m6.OffersFragment
import t7.PurchaseDetailsFragment
import z7.RewardDetailsFragment
import z7.RewardsHelpFragment
import z7.RewardsWalletFragment
import p8.DialogConfig

class StatusActivity : com.vallario.app.base.BaseActivity(),
    StatusModulesFragment.Listener,
    RewardsWalletFragment.Listener,
    i7.NavigationListener {

    /**
     * Only used to log analytics events for catalog actions.
     */
    private lateinit var statusViewModel: StatusViewModel
    private lateinit var accountViewModel: AccountViewModel
    /**
     * Kept as a field because the offer callbacks call it after onCreate.
     */
    private lateinit var rewardsCatalogViewModel: RewardsCatalogViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = getString(R.string.status)

        // Create viewModels
        val rwViewModelFactory = ViewModelFactory { RewardsWalletViewModel(AppHolder.instance.repositories().loyaltyRepository()) }
        val rewardsWalletViewModel = ViewModelProvider(this, rwViewModelFactory).get(RewardsWalletViewModel::class.java)

        val rcViewModelFactory = ViewModelFactory {
            RewardsCatalogViewModel(AppHolder.instance.repositories().loyaltyRepository())
        }
        rewardsCatalogViewModel = ViewModelProvider(this, rcViewModelFactory).get(RewardsCatalogViewModel::class.java)

        val accViewModelFactory = ViewModelFactory {
            val appHolder = AppHolder.instance
            AccountViewModel(appHolder.repositories().userRepository(), appHolder.repositories().getAddressRepository())
        }
        accountViewModel = ViewModelProvider(this, accViewModelFactory).get(AccountViewModel::class.java)

        val purchaseViewModelFactory = ViewModelFactory {
            PurchaseViewModel(AppHolder.instance.repositories().userRepository())
        }
        val purchaseViewModel = ViewModelProvider(this, purchaseViewModelFactory).get(PurchaseViewModel::class.java)

        val statusViewModelFactory = ViewModelFactory {
            StatusViewModel(AppHolder.instance.repositories().analyticsRepository())
        }
        statusViewModel = ViewModelProvider(this, statusViewModelFactory).get(StatusViewModel::class.java)

        // Both observers follow this activity's lifecycle, so link results are delivered only
        // while it is at least started.
        rewardsCatalogViewModel.rewardLink().observe(this, Observer { link ->
            onRewardLinkResult(link)
        })

        rewardsCatalogViewModel.catalogLink().observe(this, Observer { link ->
            onCatalogLinkResult(link)
        })

        // Null when the launcher passed no ARG_REWARD_ID; the value is handed on unchanged.
        val rewardId = intent?.extras?.getString(ARG_REWARD_ID)
        addFragment(fragment = StatusModulesFragment.newInstance(rewardId))

        setBackVisible(true)

        supportFragmentManager.addOnBackStackChangedListener {
            onBackStackChanged()
        }
    }

    override fun setScreenTitle(title: String?) {
        this.title = title
    }

    /**
     * Progress is hidden first, so a null result only dismisses the spinner. A String is parsed to
     * a Uri and opened with ACTION_VIEW; any other non-null value shows the generic error dialog.
     */
    private fun onCatalogLinkResult(link: Any?) {
        showProgress(false)
        if (link == null) {
            return
        }
        if (link is String) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(link)
            }
            startActivity(intent)
        } else {
            showError(getString(R.string.generic_error_title), DialogConfig.GENERIC_ERROR.build())
        }
    }

    /**
     * Same handling as catalog links: null hides progress only, a String opens via ACTION_VIEW,
     * and anything else shows the generic error.
     */
    private fun onRewardLinkResult(link: Any?) {
        showProgress(false)
        if (link == null) {
            return
        }
        if (link is String) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(link)
            }
            startActivity(intent)
        } else {
            showError(getString(R.string.generic_error_title), DialogConfig.GENERIC_ERROR.build())
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_from_right, R.anim.stay_in_place)
    }

    /**
     * With exactly one back-stack entry the Status title is restored; other counts keep whatever
     * title the top screen set. If the container now shows a RewardsWalletFragment, refresh() is
     * called on it.
     */
    private fun onBackStackChanged() {
        if (supportFragmentManager.backStackEntryCount == 1) {
            title = getString(R.string.status)
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.viewContainer)
        if (fragment is RewardsWalletFragment) {
            fragment.refresh()
        }
    }

    /**
     * Progress stays visible until one of the link observers in onCreate fires. The event name
     * includes the offer title, e.g. "Reward Catalog: Summer Sale".
     */
    override fun onCatalogOfferSelected(offer: StatusCatalogOffer) {
        showProgress(true)
        rewardsCatalogViewModel.selectOffer(offer)
        statusViewModel.logEvent("Reward Catalog: ${offer.title}")
    }

    override fun showRewardsWallet(rewardsWallet: RewardsWallet) {
        addFragment(
            fragment = RewardsWalletFragment.newInstance(rewardsWallet),
            enterAnim = R.anim.slide_from_right,
            exitAnim = R.anim.slide_to_right
        )
    }

    override fun onViewAllOffersClicked() {
        showProgress(true)
        rewardsCatalogViewModel.viewAllOffers()
        statusViewModel.logEvent("Reward Catalog: View All Offers")
    }

    /**
     * Pushes the fragment with fixed right-slide animations; newTitle, the animation arguments,
     * animate and clearStack are not used in this body.
     */
    override fun showFragment(
        fragment: BaseFragment,
        newTitle: String,
        enterAnim: Int,
        exitAnim: Int,
        animate: Boolean,
        clearStack: Boolean
    ) {
        addFragment(fragment = fragment, enterAnim = R.anim.slide_from_right, exitAnim = R.anim.slide_to_right)
    }

    /**
     * The title is set before the fragment is pushed, so it shows during the enter animation.
     */
    override fun showPurchaseDetails(purchaseId: String) {
        setScreenTitle(getString(R.string.purchase_details_title))
        addFragment(
            fragment = PurchaseDetailsFragment.newInstance(purchaseId),
            enterAnim = R.anim.slide_from_right,
            exitAnim = R.anim.slide_to_right
        )
    }

    /**
     * Unlike the other screens, this one slides in from the bottom, replaces the title and hides
     * the skip action.
     */
    override fun onLearnMoreClicked() {
        addFragment(
            fragment = OffersFragment.newInstance(AppHolder.instance.repositories().offers()),
            enterAnim = R.anim.slide_from_bottom,
            exitAnim = R.anim.slide_to_bottom
        )
        title = getString(R.string.learn_more)
        setMenuItemVisible(R.id.action_skip, false)
        setLoading()
    }

    /**
     * The extra tells HomeTabActivity to go to its home tab. Passing 0, 0 turns off the transition
     * animation.
     */
    override fun returnToHome() {
        val intent = Intent(this, HomeTabActivity::class.java)
        intent.putExtra("arg_should_go_home", true)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * User id and loyalty tier are read when the reward is selected, not when the activity is
     * created.
     */
    override fun onRewardSelected(reward: Reward) {
        val userId = accountViewModel.userId()
        addFragment(
            fragment = RewardDetailsFragment.newInstance(reward, userId, accountViewModel.loyaltyTier()),
            enterAnim = R.anim.slide_from_right,
            exitAnim = R.anim.slide_to_right
        )
    }

    override fun showRewardsHelp() {
        addFragment(
            fragment = RewardsHelpFragment.newInstance(),
            enterAnim = R.anim.slide_from_right,
            exitAnim = R.anim.slide_to_right
        )
    }

    /**
     * Extra key read in onCreate for the reward id passed to StatusModulesFragment.
     */
    companion object {
        const val ARG_REWARD_ID = "arg_reward_id"
    }
}
