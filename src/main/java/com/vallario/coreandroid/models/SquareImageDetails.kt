/*
 * Carries five optional image strings keyed by size, from extraLarge down to extraSmall, mapped
 * from JSON by Gson. It is Parcelable, so it can be passed between Android components.
 * writeToParcel and the Parcel constructor must handle the five strings in the same order.
 */
package com.vallario.coreandroid.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SquareImageDetails(
        @SerializedName("extraLarge")
        val extraLarge: String?,
        @SerializedName("large")
        val large: String?,
        @SerializedName("medium")
        val medium: String?,
        @SerializedName("small")
        val small: String?,
        @SerializedName("extraSmall")
        val extraSmall: String?


) : Parcelable {

    /**
     * Reads the five strings back in the order writeToParcel wrote them, so a null that was
     * written comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }
    /**
     * Builds an instance with only the medium size set and every other size null.
     */
    constructor(medium:String?):this(null,null,medium,null,null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(extraLarge)
        parcel.writeString(large)
        parcel.writeString(medium)
        parcel.writeString(small)
        parcel.writeString(extraSmall)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SquareImageDetails> {
        override fun createFromParcel(parcel: Parcel): SquareImageDetails {
            return SquareImageDetails(parcel)
        }

        override fun newArray(size: Int): Array<SquareImageDetails?> {
            return arrayOfNulls(size)
        }
    }

}
