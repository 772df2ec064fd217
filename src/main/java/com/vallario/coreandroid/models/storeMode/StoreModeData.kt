/*
 * Holds the state of one store visit and lets it travel between Android components as a Parcel.
 * That state is the current try-on status, the visit start value, the store number, the place name
 * and the product being tried on. The secondary constructor reads the fields in the same order
 * that writeToParcel writes them. The nested TryOnStatus is written and read through its own
 * Parcelable code.
 */
package com.vallario.coreandroid.models.storeMode

import android.os.Parcel
import android.os.Parcelable

data class StoreModeData(
    var currentTryOnStatus: TryOnStatus? = null,
    var visitStart: Int = 0,
    var storeNumber: String? = null,
    var placeName: String? = null,
    var tryOnProductDisplayName: String? = null,
    var tryOnProductImageUrl: String? = null,
) : Parcelable {
    /**
     * Reads happen in exactly the order writeToParcel writes, so reordering either side shifts
     * every later value. TryOnStatus's class loader lets readParcelable rebuild the nested status,
     * or null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(TryOnStatus::class.java.classLoader),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeParcelable(currentTryOnStatus, flags)
        writeInt(visitStart)
        writeString(storeNumber)
        writeString(placeName)
        writeString(tryOnProductDisplayName)
        writeString(tryOnProductImageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this creator through the static CREATOR field that the named companion
     * produces.
     */
    companion object CREATOR : Parcelable.Creator<StoreModeData> {
        override fun createFromParcel(parcel: Parcel): StoreModeData {
            return StoreModeData(parcel)
        }

        override fun newArray(size: Int): Array<StoreModeData?> {
            return arrayOfNulls(size)
        }
    }
}
