package repositories

import com.vallario.coreandroid.models.AfterPayInfo
import com.vallario.coreandroid.models.PayPalInfo
import network.Api

/**
 * Starts a checkout of the current cart with a payment service.
 */
class CheckoutRepository {
    fun startPayPal(): PayPalInfo = Api.post("checkout/paypal", emptyMap<String, String>(), PayPalInfo::class.java)

    fun startAfterPay(): AfterPayInfo = Api.post("checkout/afterpay", emptyMap<String, String>(), AfterPayInfo::class.java)
}
