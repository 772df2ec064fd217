/*
 * Holds one reservation entry as read from JSON through Gson and passed between Android components
 * as a Parcelable. The raw confirmation status is parsed on demand. The type property combines
 * that status with the drop product's reservation event and a server date set after construction,
 * and sorts the entry into pickup pass, active or past. lastServerDate must be assigned before
 * type gives a non-null answer. Parcel reads and writes walk the constructor fields in the same
 * fixed order.
 */
package com.vallario.coreandroid.models.reservations

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.vallario.coreandroid.models.ShopDropProduct
import com.vallario.coreandroid.models.Store
import java.util.Date

data class ReservationEntryInfo(
    @SerializedName("revealed") var revealed: Boolean,
    @SerializedName("pickupHours") var pickupHours: String,
    @SerializedName("selected") var selected: Boolean,
    @SerializedName("pickupPassActive") var pickupPassActive: Boolean,
    @SerializedName("alternatePickupName") var alternatePickupName: String,
    @SerializedName("confirmationStatus") var confirmationStatusRaw: String,
    @SerializedName("selectedSize") var selectedSize: String,
    @SerializedName("phoneNumber") var phoneNumber: String,
    @SerializedName("productId") var productId: String,
    @SerializedName("styleId") var styleId: String,
    @SerializedName("colorId") var colorId: String,
    @SerializedName("entryExpirationDateTime") var entryExpirationDateTime: Long,
    @SerializedName("dropProduct") var dropProduct: ShopDropProduct?,
    @SerializedName("store") var store: Store?,
    @SerializedName("entryQuantity") var entryQuantity: Int,
    @SerializedName("entryId") var entryId: String,
    @SerializedName("firstName") var firstName: String,
    @SerializedName("lastName") var lastName: String
) : Parcelable {

    // An empty raw status is stored back as "None" before parsing.
    val confirmationStatus: ConfirmationStatus
        get() {
            if (this.confirmationStatusRaw.isEmpty()) {
                this.confirmationStatusRaw = "None"
            }
            // Uppercasing lets "None" match NONE; any raw text without a matching constant makes
            // valueOf throw IllegalArgumentException.
            return ConfirmationStatus.valueOf(this.confirmationStatusRaw.uppercase())
        }

    // Declined entries, confirmed entries without an active pickup pass, expired unconfirmed
    // revealed entries and revealed unselected entries are past; the rest are pickup pass or active.
    val type: ReservationEntryType?
        get() {
            // Until the caller assigns lastServerDate, no category is computed and the result is
            // null.
            val aServerDate = lastServerDate ?: return null

            // A missing product or reservation event also yields null. Example: a CONFIRMED entry
            // with pickupPassActive true passes every test and becomes a pickup pass; the same
            // entry with pickupPassActive false fails the second test and is past.
            return dropProduct?.reservationEvent?.let { reservationEvent ->
                if ((confirmationStatus != ConfirmationStatus.DECLINED) &&
                           (pickupPassActive || confirmationStatus != ConfirmationStatus.CONFIRMED) &&
                           (!reservationEvent.selectionCompleted || !revealed || confirmationStatus != ConfirmationStatus.NONE || !aServerDate.after(expirationDate)) &&
                           (!reservationEvent.selectionCompleted || this.selected || !this.revealed)) {

                    if (confirmationStatus == ConfirmationStatus.CONFIRMED) {
                        PickupPassReservationEntryType(this)
                    } else {
                        ActiveReservationEntryType(this)
                    }

                } else PastReservationEntryType(this)
            }
        }

    /**
     * Declared outside the primary constructor, so it is left out of data class equals, hashCode
     * and copy. It is also not written to the parcel, so a recreated entry starts with null here.
     */
    var lastServerDate: Date? = null

    /**
     * The stored value is in seconds; multiplying by 1000 gives the milliseconds Date expects, so
     * 1700 becomes Date(1700000).
     */
    val expirationDate: Date
        get() = Date(entryExpirationDateTime * 1000)

    /**
     * Reads must follow the exact order of writeToParcel; a null string comes back as the text
     * "null" because of toString().
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString().toString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readLong(),
        parcel.readParcelable(ShopDropProduct::class.java.classLoader),
        parcel.readParcelable(Store::class.java.classLoader),
        parcel.readInt(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString()) {
    }

    /**
     * The field order here must match the parcel constructor; reordering either side shifts every
     * later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (revealed) 1 else 0)
        parcel.writeString(pickupHours)
        parcel.writeByte(if (selected) 1 else 0)
        parcel.writeByte(if (pickupPassActive) 1 else 0)
        parcel.writeString(alternatePickupName)
        parcel.writeString(confirmationStatusRaw)
        parcel.writeString(selectedSize)
        parcel.writeString(phoneNumber)
        parcel.writeString(productId)
        parcel.writeString(styleId)
        parcel.writeString(colorId)
        parcel.writeLong(entryExpirationDateTime)
        parcel.writeParcelable(dropProduct, flags)
        parcel.writeParcelable(store, flags)
        parcel.writeInt(entryQuantity)
        parcel.writeString(entryId)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through this companion named CREATOR when rebuilding entries from
     * a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ReservationEntryInfo> {
        override fun createFromParcel(parcel: Parcel): ReservationEntryInfo {
            return ReservationEntryInfo(parcel)
        }

        override fun newArray(size: Int): Array<ReservationEntryInfo?> {
            return arrayOfNulls(size)
        }
    }
}
