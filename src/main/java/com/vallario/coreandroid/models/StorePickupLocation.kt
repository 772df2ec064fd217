/*
 * Pairs a pickup location's ID with its name; Gson reads it from JSON and it travels between
 * Android components as a Parcelable.
 */
package com.vallario.coreandroid.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StorePickupLocation(
    @SerializedName("locationID")
    val locationID: String,

    @SerializedName("locationName")
    val locationName: String
) : Parcelable {
    /**
     * Reads the two strings in the order writeToParcel writes them, and a null read becomes "" so
     * both properties stay non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(locationID)
        parcel.writeString(locationName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StorePickupLocation> {
        override fun createFromParcel(parcel: Parcel): StorePickupLocation {
            return StorePickupLocation(parcel)
        }

        override fun newArray(size: Int): Array<StorePickupLocation?> {
            return arrayOfNulls(size)
        }
    }
}
