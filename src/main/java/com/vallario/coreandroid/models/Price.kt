package com.vallario.coreandroid.models

import android.os.Parcel
import android.os.Parcelable
import java.text.NumberFormat
import java.util.Locale

/**
 * Represents the price of a product displayed to the customer,
 * composed of the regular price and the final (possibly discounted) price,
 * both as display strings and as amounts in cents.
 */
data class Price(
    var price: String,
    var finalPrice: String,
    val isOnSale: Boolean,
    val isPriceMasked: Boolean,
    val priceCents: Int,
    val finalPriceCents: Int
): Parcelable {

    /**
     * Removes every "$" but keeps thousands separators, so "$1,234.50" becomes "1,234.50".
     */
    val rawFinalPrice: String
        get() = finalPrice.replace("$", "")

    /**
     * Initializes a struct from amounts in cents, formatting both as US currency strings.
     */
    constructor(
        listPriceCents: Int,
        salePriceCents: Int,
        isOnSale: Boolean,
        isPriceMasked: Boolean
    ) : this(
        NumberFormat.getCurrencyInstance(Locale.US).format(listPriceCents / 100.0),
        NumberFormat.getCurrencyInstance(Locale.US).format(salePriceCents / 100.0),
        isOnSale,
        isPriceMasked,
        listPriceCents,
        salePriceCents
    )


    constructor() : this(
        "",
        "",
        false,
        false,
        0,
        0
    )

    companion object CREATOR : Parcelable.Creator<Price> {
        // Reads the part after the dot as hundredths, so "12.05" gives 1205 and "12.5" gives 1250. Throws
        // NumberFormatException for input that isn't digits, such as "" or "$12.05".
        fun cents(string: String): Int {
            val parts = string.split(".")
            val dollars = parts.firstOrNull() ?: "0"
            val cents = (if (parts.size > 1) parts.lastOrNull() else null) ?: "0"
            return (dollars.toInt() * 100) + cents.padEnd(2, '0').take(2).toInt()
        }

        override fun createFromParcel(parcel: Parcel): Price {
            return Price(parcel)
        }

        override fun newArray(size: Int): Array<Price?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them. A null string is read back as the
     * text "null".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Field order must match the Parcel constructor, or the values are read into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(price)
        parcel.writeString(finalPrice)
        parcel.writeByte(if (isOnSale) 1 else 0)
        parcel.writeByte(if (isPriceMasked) 1 else 0)
        parcel.writeInt(priceCents)
        parcel.writeInt(finalPriceCents)
    }

    override fun describeContents(): Int {
        return 0
    }
}
