/*
 * Groups a named, typed set of ShopFilter entries that Gson reads from JSON and Android passes
 * between components as a Parcelable.
 */
package com.vallario.coreandroid.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ShopFilters(
    @SerializedName(value = "name") val name: String?,
    @SerializedName(value = "filters") val filters: List<ShopFilter>?,
    @SerializedName(value = "type") val type: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(ShopFilter.CREATOR),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeTypedList(filters)
        parcel.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ShopFilters> {
        override fun createFromParcel(parcel: Parcel): ShopFilters = ShopFilters(parcel)

        override fun newArray(size: Int): Array<ShopFilters?> = arrayOfNulls(size)
    }
}
