package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

/** A PayPal checkout started for the cart: the page to pay on. */
data class PayPalInfo(@SerializedName("paypalUrl") val paypalUrl: String)

/** An Afterpay checkout started for the cart: the page to pay on (empty when refused) and its token. */
data class AfterPayInfo(
    @SerializedName("redirectCheckoutUrl") val redirectCheckoutUrl: String?,
    @SerializedName("afterPayToken") val afterPayToken: String?
)
