/*
 * Gson-bound model of one line item in an order, carrying product, price, fulfilment and tracking
 * data. The four cent amounts go through PriceCentsToDollarSerializer while parsing; all other
 * keys map directly. Non-null String fields start as the empty string, so a key absent from the
 * JSON leaves "" rather than null. Only itemStatus and trackingUrl are nullable. equals, hashCode
 * and toString each cover all eighteen stored fields in declaration order.
 */
package com.vallario.core.model.order.temporal

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

class PurchaseItemDetail {

    /**
     * Kept raw, unlike the status strings in Purchase and PurchaseDetails, which pass through
     * StringCapitalizeDeserializer.
     */
    @SerializedName("itemStatus")
    var itemStatus: String? = null

    @SerializedName("styleId")
    var styleId: String = ""

    @SerializedName("colorId")
    var colorId: String = ""

    @SerializedName("colorDescription")
    var colorDescription: String = ""

    @SerializedName("size")
    var size: String = ""

    @SerializedName("skuId")
    var skuId: String = ""

    @SerializedName("trackingNumber")
    var trackingNumber: String = ""

    /**
     * Unlike the PurchaseDetails amounts, these properties keep the Cents suffix in their names,
     * although they hold whatever PriceCentsToDollarSerializer returns.
     */
    @SerializedName("retailPriceCents")
    @JsonAdapter(PriceCentsToDollarSerializer::class)
    var retailPriceCents: Double = 0.0

    @SerializedName("listPriceCents")
    @JsonAdapter(PriceCentsToDollarSerializer::class)
    var listPriceCents: Double = 0.0

    @SerializedName("discountCents")
    @JsonAdapter(PriceCentsToDollarSerializer::class)
    var discountCents: Double = 0.0

    @SerializedName("totalItemAmountCents")
    @JsonAdapter(PriceCentsToDollarSerializer::class)
    var totalItemAmountCents: Double = 0.0

    @SerializedName("fulfillLocation")
    var fulfillLocation: String = ""

    @SerializedName("fulfillMethod")
    var fulfillMethod: String = ""

    @SerializedName("productName")
    var productName: String = ""

    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("quantity")
    var quantity: Int = 0

    @SerializedName("imageUrl")
    var imageUrl: String = ""

    @SerializedName("squareImageUrl")
    var squareImageUrl: String = ""

    @SerializedName("trackingUrl")
    var trackingUrl: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurchaseItemDetail) return false
        if (itemStatus != other.itemStatus) return false
        if (styleId != other.styleId) return false
        if (colorId != other.colorId) return false
        if (colorDescription != other.colorDescription) return false
        if (size != other.size) return false
        if (skuId != other.skuId) return false
        if (trackingNumber != other.trackingNumber) return false
        // compareTo keeps equals consistent with Double.hashCode: NaN equals NaN, while 0.0 and
        // -0.0 differ.
        if (retailPriceCents.compareTo(other.retailPriceCents) != 0) return false
        if (listPriceCents.compareTo(other.listPriceCents) != 0) return false
        if (discountCents.compareTo(other.discountCents) != 0) return false
        if (totalItemAmountCents.compareTo(other.totalItemAmountCents) != 0) return false
        if (fulfillLocation != other.fulfillLocation) return false
        if (fulfillMethod != other.fulfillMethod) return false
        if (productName != other.productName) return false
        if (quantity != other.quantity) return false
        if (imageUrl != other.imageUrl) return false
        if (squareImageUrl != other.squareImageUrl) return false
        if (trackingUrl != other.trackingUrl) return false
        return true
    }

    /**
     * Uses the 31-multiplier chain in the same field order as equals, so equal items always hash
     * alike.
     */
    override fun hashCode(): Int {
        // itemStatus is nullable, so this goes through the Any?.hashCode extension and gives 0 for
        // null, the same value the explicit ?: 0 gives trackingUrl at the end.
        var result = itemStatus.hashCode()
        result = 31 * result + styleId.hashCode()
        result = 31 * result + colorId.hashCode()
        result = 31 * result + colorDescription.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + skuId.hashCode()
        result = 31 * result + trackingNumber.hashCode()
        result = 31 * result + retailPriceCents.hashCode()
        result = 31 * result + listPriceCents.hashCode()
        result = 31 * result + discountCents.hashCode()
        result = 31 * result + totalItemAmountCents.hashCode()
        result = 31 * result + fulfillLocation.hashCode()
        result = 31 * result + fulfillMethod.hashCode()
        result = 31 * result + productName.hashCode()
        result = 31 * result + quantity.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + squareImageUrl.hashCode()
        result = 31 * result + (trackingUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PurchaseItemDetail(itemStatus=$itemStatus, styleId=$styleId, colorId=$colorId" +
                ", colorDescription=$colorDescription, size=$size, skuId=$skuId, trackingNumber=$trackingNumber" +
                ", retailPriceCents=$retailPriceCents, listPriceCents=$listPriceCents" +
                ", discountCents=$discountCents, totalItemAmountCents=$totalItemAmountCents" +
                ", fulfillLocation=$fulfillLocation, fulfillMethod=$fulfillMethod, productName=$productName" +
                ", quantity=$quantity, imageUrl=$imageUrl, squareImageUrl=$squareImageUrl" +
                ", trackingUrl=$trackingUrl)"
    }

}
