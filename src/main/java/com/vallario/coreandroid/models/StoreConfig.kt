/*
 * Holds one store's configuration, filled by Gson from the JSON keys named in the annotations and
 * passed between Android components as a Parcelable. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them. The nested Store, the pickup locations and
 * StoreModeData are each written and read through their own Parcelable code.
 */
package com.vallario.coreandroid.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.vallario.coreandroid.models.storeMode.StoreModeData

data class StoreConfig(
    val id: Int = 0,
    @SerializedName("bopisAdditionalPickupInstructions")
    var bopisAdditionalPickupInstructions: String?,
    @SerializedName("visitedPlaceName")
    var visitedPlaceName: String?,
    @SerializedName("thisStore")
    val store: Store,
    @SerializedName("inStoreModeEnabled")
    val inStoreModeEnabled: Boolean,
    @SerializedName("tryOnEnabled")
    val tryOnEnabled: Boolean,
    @SerializedName("pricingAppEnabled")
    val pricingAppEnabled: Boolean,
    @SerializedName("rfidAppEnabled")
    val rfidAppEnabled: Boolean,
    @SerializedName("selfCheckout")
    val selfCheckout: Boolean,
    @SerializedName("arrivalTimeInMilliseconds")
    var arrivalTimeInMilliseconds: Long,
    @SerializedName("storePickupLocations")
    val storePickupLocations: List<StorePickupLocation>? = null,
    var storeModeData: StoreModeData? = null
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order. A null string that was written comes back as "", and
     * a missing Store makes the !! throw NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readParcelable(Store::class.java.classLoader)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.createTypedArrayList(StorePickupLocation.CREATOR),
        parcel.readParcelable(StoreModeData::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(bopisAdditionalPickupInstructions)
        parcel.writeString(visitedPlaceName)
        parcel.writeParcelable(store, flags)
        // Each flag takes one byte, 1 or 0, and the reader treats any non-zero byte as true.
        parcel.writeByte(if (inStoreModeEnabled) 1 else 0)
        parcel.writeByte(if (tryOnEnabled) 1 else 0)
        parcel.writeByte(if (pricingAppEnabled) 1 else 0)
        parcel.writeByte(if (rfidAppEnabled) 1 else 0)
        parcel.writeByte(if (selfCheckout) 1 else 0)
        parcel.writeLong(arrivalTimeInMilliseconds)
        // A null list is written as a marker, so createTypedArrayList returns null for it rather
        // than an empty list.
        parcel.writeTypedList(storePickupLocations)
        parcel.writeParcelable(storeModeData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static CREATOR field, and newArray only allocates
     * null slots for reading parcel arrays.
     */
    companion object CREATOR : Parcelable.Creator<StoreConfig> {
        override fun createFromParcel(parcel: Parcel): StoreConfig {
            return StoreConfig(parcel)
        }

        override fun newArray(size: Int): Array<StoreConfig?> {
            return arrayOfNulls(size)
        }
    }
}
