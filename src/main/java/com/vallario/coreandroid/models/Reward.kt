/*
 * Holds a parcelable reward built from a rewards wallet entry, so a screen can show it and redeem
 * it with its coupon code.
 */
package com.vallario.coreandroid.models

import android.os.Parcelable
import com.vallario.coreandroid.models.loyalty.RewardsWallet
import kotlinx.parcelize.Parcelize

/**
 * A reward the member holds, with the coupon code that redeems it.
 */
@Parcelize
data class Reward(
    val rewardId: String,
    val title: String,
    val description: String,
    val valueCents: Double,
    val expirationDate: String,
    val couponCode: String,
    val terms: String
) : Parcelable {
    companion object {
        /**
         * Copies the wallet's fields in constructor order; each nullable text goes through
         * orEmpty, so a null becomes "", while the value and the expiration date pass through
         * unchanged.
         */
        fun from(wallet: RewardsWallet) = Reward(wallet.rewardId.orEmpty(), wallet.rewardTitle.orEmpty(), wallet.rewardDescription.orEmpty(),
            wallet.rewardValueCents, wallet.rewardExpirationDate, wallet.rewardCode.orEmpty(), wallet.rewardTerms.orEmpty())
    }
}
