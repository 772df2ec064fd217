/*
 * Holds one selectable shop filter. Gson maps its JSON keys, and Parcelable lets it travel between
 * Android components; writeToParcel and the Parcel constructor must handle the four fields in the
 * same order.
 */
package com.vallario.coreandroid.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ShopFilter(
    @SerializedName(value = "name") val name: String?,
    @SerializedName(value = "asset") val asset: String?,
    @SerializedName(value = "filterUrl") val filterUrl: String?,
    @SerializedName(value = "selected") val selected: Boolean
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(asset)
        parcel.writeString(filterUrl)
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ShopFilter> {
        override fun createFromParcel(parcel: Parcel): ShopFilter = ShopFilter(parcel)

        override fun newArray(size: Int): Array<ShopFilter?> = arrayOfNulls(size)
    }
}
