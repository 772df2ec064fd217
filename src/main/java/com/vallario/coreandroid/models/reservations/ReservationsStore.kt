/*
 * Models one store in a reservations store list. Gson fills it using the SerializedName keys, and
 * the alternate key lets "storeType" fill the banner as well. It also implements Parcelable so it
 * can travel in Android bundles and intents. writeToParcel writes the fields in constructor order,
 * and the Parcel constructor reads them back in that same order, so any field added, removed or
 * reordered must change in both places.
 */
package com.vallario.coreandroid.models.reservations

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReservationsStore(
    @SerializedName("name") var name: String?,
    @SerializedName("storeNumber") var storeId: String,
    @SerializedName("latitude") var latitude: Double?,
    @SerializedName("longitude") var longitude: Double?,
    @SerializedName("city") var city: String?,
    @SerializedName("state") var state: String?,
    @SerializedName("currentDistance") var currentDistance: Double?,
    @SerializedName(value = "type", alternate = ["storeType"]) val type: StoreBanner?,
    @SerializedName("address1") var address1: String?,
    @SerializedName("address2") var address2: String?,
    @SerializedName("zip") var zipCode: String?,
    @SerializedName("phoneNumber") var phoneNumber: String?,
    @SerializedName("storeHours") var todayOpenHours: String?,
    @SerializedName("travelTime") var travelTime: String?,
    @SerializedName("availableSizes") var availableSizes: ArrayList<String>?
) : Parcelable {
    /**
     * Builds a store from its banner, number and address only; name, coordinates, distance,
     * address2, phone, hours, travel time and sizes start as null.
     */
    constructor(type: StoreBanner, storeNumber: String, address1: String?, zip: String?, city: String?, state: String?) : this(
        null, storeNumber, null, null, city, state, null, type, address1, null, zip, null, null, null, null
    )

    /**
     * Each read must match the type and position of the matching write in writeToParcel, or every
     * later field shifts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString().toString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        // A missing banner is restored as UNKNOWN
        StoreBanner.valueOf(parcel.readString() ?: "UNKNOWN"),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(storeId)
        // The Doubles are nullable, so writeValue tags them and keeps null; the constructor reads
        // them back with readValue and a safe cast.
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeValue(currentDistance)
        // The banner is written by enum name; valueOf throws IllegalArgumentException on a name
        // that StoreBanner lacks.
        parcel.writeString(type?.name)
        parcel.writeString(address1)
        parcel.writeString(address2)
        parcel.writeString(zipCode)
        parcel.writeString(phoneNumber)
        parcel.writeString(todayOpenHours)
        parcel.writeString(travelTime)
        // The constructor reads this back with createStringArrayList, which gives an ArrayList.
        parcel.writeStringList(availableSizes)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks this object up by the name CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ReservationsStore> {
        override fun createFromParcel(parcel: Parcel): ReservationsStore {
            return ReservationsStore(parcel)
        }

        override fun newArray(size: Int): Array<ReservationsStore?> {
            return arrayOfNulls(size)
        }
    }
}
