/*
 * Loads the account profile as soon as the view model is created, and combines the loyalty status
 * stream with the account's loyalty profile into a summary. It also draws member and coupon
 * barcodes sized and coloured from Android resources, and sends a page-view event. The status
 * mapping reads the account's current value each time a status arrives. A status that arrives
 * before the profile fetch finishes is therefore mapped with whatever the account flow held at
 * that moment.
 */
package com.vallario.app.viewModels.loyalty

import account.AccountProfileRepository
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.zxing.BarcodeFormat
import com.vallario.core.model.util.toSummary
import com.vallario.coreandroid.models.TealiumPageName
import com.vallario.coreandroid.models.TealiumPageType
import com.vallario.coreandroid.models.TealiumScreen
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import loyalty.LoyaltyAccountRepository
import resource.Resource
import ui.R
import util.BarcodeGenerator
import util.TealiumTracker

class LoyaltyMyRewardDetailsViewModel(
    private val loyaltyAccountRepository: LoyaltyAccountRepository,
    private val accountProfileRepository: AccountProfileRepository,
) : ViewModel() {
    /**
     * Read through .value on each emission rather than collected, so each summary uses the account
     * as it stands at mapping time.
     */
    private val accountFlow = accountProfileRepository.observeAccount()

    init {
        // collect() with no action runs the fetch only for its side effect, and it stops when
        // viewModelScope is cancelled on clearing.
        viewModelScope.launch {
            loadProfile().collect()
        }
    }

    private suspend fun loadProfile() = accountProfileRepository.fetchAccountProfile()

    /**
     * The returned flow is cold: the repository call and the mapping run again for each collector.
     */
    suspend fun observeStatus() =
        loyaltyAccountRepository.getLoyaltyStatus().map { status ->
            when (status) {
                // Only successful results carry data that gets mapped with the current account
                is Resource.Success -> Resource.Success(status.status.toSummary(accountFlow.value.loyaltyProfile))
                else -> status
            }
        }

    /**
     * Width and height are dimension resources converted to pixels, so the bitmap size follows the
     * device density.
     */
    fun generateMemberBarcode(context: Context, statusMemberNumber: String): Bitmap {
        return BarcodeGenerator.generateBarcode(
            statusMemberNumber,
            context.getColor(R.color.barcode_foreground),
            context.getColor(R.color.barcode_background),
            context.resources.getDimensionPixelSize(R.dimen.member_barcode_width),
            context.resources.getDimensionPixelSize(R.dimen.member_barcode_height),
        )
    }

    fun generateCouponBarcode(context: Context, couponNumber: String): Bitmap {
        // Same colours as the member barcode, but with coupon dimensions and an extra
        // BarcodeFormat.CODE_39 argument.
        return BarcodeGenerator.generateBarcode(couponNumber, context.getColor(R.color.barcode_foreground), context.getColor(R.color.barcode_background), context.resources.getDimensionPixelSize(R.dimen.coupon_barcode_width), context.resources.getDimensionPixelSize(R.dimen.coupon_barcode_height), BarcodeFormat.CODE_39)
    }

    fun trackPageView() {
        // The page name joins the STATUS and MY_REWARD values with a colon. The categories list
        // the path from account through status and wallet down to this reward.
        val pageName = TealiumPageName.STATUS.value + ':' + TealiumPageName.MY_REWARD.value
        val categories = arrayOf(TealiumPageName.ACCOUNT.value, TealiumPageName.STATUS.value, TealiumPageName.REWARD_WALLET.value, TealiumPageName.MY_REWARD.value)

        TealiumTracker.trackView(TealiumScreen(page_name = pageName, categories = categories, page_type = TealiumPageType.ACCOUNT))
    }
}
