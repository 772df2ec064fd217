/*
 * Gson-bound model of one order's full details: billing, shipping or pickup-store location, money
 * amounts, line items and pre-order data. While parsing, the money fields go through
 * PriceCentsToDollarSerializer and rolledUpOrderStatus through StringCapitalizeDeserializer. The
 * derived getters then read only those stored values. deliveryAddress chooses between the store
 * and the shipping address, and the pre-order checks all go through preOrderStatus. equals and
 * hashCode cover every stored field but none of the derived getters.
 */
package com.vallario.core.model.order.temporal

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.vallario.core.model.address.Address
import com.vallario.core.model.address.IAddress
import com.vallario.core.model.order.PreOrderStatus
import java.util.Date

class PurchaseDetails {

    @SerializedName("billingAddress")
    var billingAddress: Address? = null

    @SerializedName("shippingAddress")
    var shippingAddress: Address? = null

    @SerializedName("storeDetails")
    var storeDetails: StoreDetails? = null

    /**
     * Kept as the raw Long from the JSON; unlike redeemEndDate it gets no seconds-to-milliseconds
     * helper here.
     */
    @SerializedName("orderDate")
    var orderDate: Long = 0

    @SerializedName("deliveryDate")
    var deliveryDate: String? = null

    @SerializedName("orderId")
    var orderId: String = ""

    /**
     * Each ...Cents key is read through PriceCentsToDollarSerializer, and the property name drops
     * the Cents suffix; the four fields below follow the same pattern.
     */
    @SerializedName("rawSubTotalCents")
    @JsonAdapter(PriceCentsToDollarSerializer::class)
    var rawSubTotal: Double = 0.0

    @SerializedName("shippingCostCents")
    @JsonAdapter(PriceCentsToDollarSerializer::class)
    var shippingCost: Double = 0.0

    @SerializedName("taxCents")
    @JsonAdapter(PriceCentsToDollarSerializer::class)
    var tax: Double = 0.0

    @SerializedName("totalCents")
    @JsonAdapter(PriceCentsToDollarSerializer::class)
    var total: Double = 0.0

    @SerializedName("totalDiscountCents")
    @JsonAdapter(PriceCentsToDollarSerializer::class)
    var totalDiscount: Double = 0.0

    @SerializedName("shippingMethod")
    var shippingMethod: String = ""

    @SerializedName("zipCode")
    var zipCode: String = ""

    /**
     * Stored in capitalised form, so 'PREORDER' arrives as 'Preorder', and that is the text
     * preOrderStatus hands to PreOrderStatus.parse.
     */
    @JsonAdapter(StringCapitalizeDeserializer::class)
    @SerializedName("rolledUpOrderStatus")
    var rolledUpOrderStatus: String = ""

    @SerializedName("items")
    var items: List<PurchaseItemDetail> = emptyList()

    @SerializedName("orderStatusPointsUsed")
    var orderStatusPointsUsed: String? = null

    /**
     * Nullable so a missing key stays null; isPreOrder reads null as false.
     */
    @SerializedName("preOrder")
    var preOrder: Boolean? = null

    @SerializedName("preOrderLaunchDate")
    var preOrderLaunchDate: Long? = null

    @SerializedName("redeemEndDate")
    var redeemEndDate: Long? = null

    /**
     * Any non-null storeDetails wins even when shippingAddress is also set; if both are null the
     * result is null.
     */
    val deliveryAddress: IAddress?
        get() = if (hasStoreDetails()) storeDetails else shippingAddress


    // redeemEndDate is sent in seconds; this returns it in milliseconds.
    val redeemEndDateMillis: Long?
        get() = redeemEndDate?.let { Date(it).toDateFromSeconds().time }

    /**
     * Recomputed on every read with no caching, so it follows later changes to
     * rolledUpOrderStatus.
     */
    val preOrderStatus: PreOrderStatus
        get() = PreOrderStatus.parse(rolledUpOrderStatus)

    fun hasStoreDetails(): Boolean =
        storeDetails != null

    /**
     * This check and isPreOrderPlaced and isPreOrderShipped test only the rolled-up status; none
     * of them looks at the preOrder flag.
     */
    fun isPreOrderCancelled(): Boolean = preOrderStatus == PreOrderStatus.CANCELLED

    fun isPreOrder(): Boolean = preOrder ?: false

    fun isPreOrderPlaced(): Boolean = preOrderStatus == PreOrderStatus.PREORDER

    fun isPreOrderShipped(): Boolean = preOrderStatus == PreOrderStatus.SHIPPED

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurchaseDetails) return false
        if (billingAddress != other.billingAddress) return false
        if (shippingAddress != other.shippingAddress) return false
        if (storeDetails != other.storeDetails) return false
        if (orderDate != other.orderDate) return false
        if (deliveryDate != other.deliveryDate) return false
        if (orderId != other.orderId) return false
        // Doubles are compared with compareTo, which treats NaN as equal to itself and 0.0 as
        // unequal to -0.0, matching Double.hashCode in hashCode below.
        if (rawSubTotal.compareTo(other.rawSubTotal) != 0) return false
        if (shippingCost.compareTo(other.shippingCost) != 0) return false
        if (tax.compareTo(other.tax) != 0) return false
        if (total.compareTo(other.total) != 0) return false
        if (totalDiscount.compareTo(other.totalDiscount) != 0) return false
        if (shippingMethod != other.shippingMethod) return false
        if (zipCode != other.zipCode) return false
        if (rolledUpOrderStatus != other.rolledUpOrderStatus) return false
        if (items != other.items) return false
        if (orderStatusPointsUsed != other.orderStatusPointsUsed) return false
        if (preOrder != other.preOrder) return false
        if (preOrderLaunchDate != other.preOrderLaunchDate) return false
        if (redeemEndDate != other.redeemEndDate) return false
        return true
    }

    /**
     * The nullable fields call Kotlin's Any?.hashCode extension, which returns 0 for null, so the
     * chain needs no explicit null checks.
     */
    override fun hashCode(): Int {
        var result = billingAddress.hashCode()
        result = 31 * result + shippingAddress.hashCode()
        result = 31 * result + storeDetails.hashCode()
        result = 31 * result + orderDate.hashCode()
        result = 31 * result + deliveryDate.hashCode()
        result = 31 * result + orderId.hashCode()
        result = 31 * result + rawSubTotal.hashCode()
        result = 31 * result + shippingCost.hashCode()
        result = 31 * result + tax.hashCode()
        result = 31 * result + total.hashCode()
        result = 31 * result + totalDiscount.hashCode()
        result = 31 * result + shippingMethod.hashCode()
        result = 31 * result + zipCode.hashCode()
        result = 31 * result + rolledUpOrderStatus.hashCode()
        result = 31 * result + items.hashCode()
        result = 31 * result + orderStatusPointsUsed.hashCode()
        result = 31 * result + preOrder.hashCode()
        result = 31 * result + preOrderLaunchDate.hashCode()
        result = 31 * result + redeemEndDate.hashCode()
        return result
    }

    /**
     * Lists every stored field in declaration order but none of the derived getters.
     */
    override fun toString(): String {
        return "PurchaseDetails(billingAddress=$billingAddress, shippingAddress=$shippingAddress" +
                ", storeDetails=$storeDetails, orderDate=$orderDate, deliveryDate=$deliveryDate" +
                ", orderId=$orderId, rawSubTotal=$rawSubTotal, shippingCost=$shippingCost, tax=$tax" +
                ", total=$total, totalDiscount=$totalDiscount, shippingMethod=$shippingMethod" +
                ", zipCode=$zipCode, rolledUpOrderStatus=$rolledUpOrderStatus, items=$items" +
                ", orderStatusPointsUsed=$orderStatusPointsUsed, preOrder=$preOrder" +
                ", preOrderLaunchDate=$preOrderLaunchDate, redeemEndDate=$redeemEndDate)"
    }

}
