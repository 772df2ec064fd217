/*
 * Product model that Gson fills from JSON by the serialized field names, and that can be written
 * to and rebuilt from an Android Parcel. The secondary constructors and newInstance fill every
 * field they do not take with fixed defaults. The formatting helpers turn cent amounts into
 * US-dollar strings. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them, with booleans stored as single bytes.
 */
package com.vallario.coreandroid.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.NumberFormat
import java.util.Locale

data class ShopProduct(
    @SerializedName("displayName")
    val displayName: String?,
    @SerializedName("listPriceCents")
    val listPriceCents: Int,
    @SerializedName("salePriceCents")
    val salePriceCents: Int,
    @SerializedName("onSale")
    val onSale: Boolean,
    @SerializedName("lovesCount")
    val lovesCount: Int,
    @SerializedName("reviewsMetaScore")
    val reviewsMetaScore: Double,
    @SerializedName("reviewsCount")
    val reviewsCount: Int,
    @SerializedName("colorCount")
    val colorCount: Int,
    @SerializedName("productId")
    val productId: String,
    @SerializedName("images")
    val images: List<Image>,
    @SerializedName("onModel")
    val onModel: Boolean,
    @SerializedName("priceMasked")
    val priceMasked: Boolean,
    @SerializedName("freeShipping")
    val freeShipping: Boolean,
    @SerializedName("styleId")
    val styleId: String,
    @SerializedName("colorId")
    val colorId: String,
    @SerializedName("salesTexts")
    val salesTexts: List<String>,
    @SerializedName("active")
    val active: Boolean,
    @SerializedName("favoritedTimeStamp")
    val favoritedTimeStamp: Long,
    @SerializedName("bogo")
    val bogo: Boolean,
    @SerializedName("appTextSales")
    val appTextSales: String
) : Parcelable {

    /**
     * Builds an instance from only style and color ids. The name and productId are literal
     * placeholder strings, all counts and prices are zero, and every flag, active included, is
     * false.
     */
    constructor(
        styleId: String,
        colorId: String
    ) : this(
        "displayName",
        0,
        0,
        false,
        0,
        0.0,
        0,
        0,
        productId = "productId",
        images = emptyList(),
        false,
        false,
        false,
        styleId = styleId,
        colorId = colorId,
        salesTexts = emptyList(),
        active = false,
        0L,
        false,
        ""
    )

    /**
     * Takes the price, image and favorite-related fields. Love, review and color counts are zero,
     * the review score is 0.0, onModel, freeShipping and bogo are false, and salesTexts is empty.
     */
    constructor(
        displayName: String?,
        listPriceCents: Int,
        salePriceCents: Int,
        onSale: Boolean,
        productId: String,
        images: List<Image>,
        priceMasked: Boolean,
        styleId: String,
        colorId: String,
        active: Boolean,
        favoritedTimeStamp: Long,
        appTextSales: String
    ) : this(
        displayName,
        listPriceCents,
        salePriceCents,
        onSale,
        0,
        0.0,
        0,
        0,
        productId,
        images,
        false,
        priceMasked,
        false,
        styleId,
        colorId,
        emptyList(),
        active,
        favoritedTimeStamp,
        false,
        appTextSales
    )

    /**
     * A nonzero byte reads as true. Null non-nullable strings become "" and null lists become
     * empty; displayName may stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.createTypedArrayList(Image) ?: listOf(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: listOf(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: ""
    )

    /**
     * Divides the cents as a Double and fixes Locale.US, so the symbol and separators do not
     * follow the device locale; 1999 becomes 19.99 and formats as "$19.99".
     */
    fun formattedPrice(): String =
        NumberFormat.getCurrencyInstance(Locale.US).format((listPriceCents.toDouble() / 100))

    /**
     * Same conversion for the sale price; the -1 set by newInstance becomes -0.01 before
     * formatting.
     */
    fun formattedSalePrice(): String =
        NumberFormat.getCurrencyInstance(Locale.US).format((salePriceCents.toDouble() / 100))

    /**
     * The elvis applies inside the first branch, so a null squareDetails or medium on the first
     * image also yields an empty string.
     */
    fun getMediumImage() =
        if (images.isNotEmpty()) images.first().squareDetails?.medium
            ?: "" else ""

    /**
     * Field order here is the parcel format; reordering or adding a field means changing the
     * Parcel constructor to match.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeInt(listPriceCents)
        parcel.writeInt(salePriceCents)
        parcel.writeByte(if (onSale) 1 else 0)
        parcel.writeInt(lovesCount)
        parcel.writeDouble(reviewsMetaScore)
        parcel.writeInt(reviewsCount)
        parcel.writeInt(colorCount)
        parcel.writeString(productId)
        // Paired with createTypedArrayList(Image), which uses Image's companion as its Creator.
        parcel.writeTypedList(images)
        parcel.writeByte(if (onModel) 1 else 0)
        parcel.writeByte(if (priceMasked) 1 else 0)
        parcel.writeByte(if (freeShipping) 1 else 0)
        parcel.writeString(styleId)
        parcel.writeString(colorId)
        parcel.writeStringList(salesTexts)
        parcel.writeByte(if (active) 1 else 0)
        parcel.writeLong(favoritedTimeStamp)
        parcel.writeByte(if (bogo) 1 else 0)
        parcel.writeString(appTextSales)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR for the Parcelable framework to find it.
     */
    companion object CREATOR : Parcelable.Creator<ShopProduct> {
        @JvmStatic
        fun newInstance(name: String, productId: String, styleId: String, colorId: String): ShopProduct =
            ShopProduct(name, -1, -1, false, 0, 0.0,
        0, 1, productId = productId, images = emptyList(), false, false,
        false, styleId, colorId, emptyList(), true, 0, false, "")

        override fun createFromParcel(parcel: Parcel): ShopProduct {
            return ShopProduct(parcel)
        }

        /**
         * Returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<ShopProduct?> {
            return arrayOfNulls(size)
        }
    }
}
