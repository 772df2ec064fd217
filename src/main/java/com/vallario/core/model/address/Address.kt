/*
 * Address holds a postal address plus contact details and flags, supplies the IAddress display
 * strings, and is Parcelable through a hand-written Creator. writeToParcel and
 * Creator.createFromParcel must keep exactly the same field order. equals, isSameAddress and
 * hashCode use only name, street, city, state, postal code and phone, and equals and hashCode add
 * the nickname. The companion factories fill every field they don't take with fixed defaults.
 */
package com.vallario.core.model.address

import android.os.Parcel
import android.os.Parcelable

data class Address(
    val firstName: String,
    val lastName: String,
    val address1: String,
    val address2: String,
    val address3: String? = "",
    val city: String,
    val state: String,
    val country: String = "",
    val postalCode: String,
    val postalCodeExt: String?,
    val phoneNumber: String,
    var emailAddress: String?,
    var nickName: String?,
    var primary: Boolean,
    var sameAsBilling: Boolean,
    val isResidential: Boolean? = false,
    val commercial: Boolean? = false,
    val standardized: Boolean? = false,
    val associatedCardIds: List<String>?,
    val addressId: String?
) : Parcelable, IAddress {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(address1)
        parcel.writeString(address2)
        parcel.writeString(address3)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(country)
        parcel.writeString(postalCode)
        parcel.writeString(postalCodeExt)
        parcel.writeString(phoneNumber)
        parcel.writeString(emailAddress)
        parcel.writeString(nickName)
        // Booleans are written as ints, 1 for true and 0 for false.
        parcel.writeInt(if (primary) 1 else 0)
        parcel.writeInt(if (sameAsBilling) 1 else 0)
        // Each nullable Boolean is written as a presence int followed by a value int only when
        // present. For example, null writes 0, false writes 1 then 0, and true writes 1 then 1.
        if (isResidential == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isResidential) 1 else 0)
        }
        if (commercial == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (commercial) 1 else 0)
        }
        if (standardized == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (standardized) 1 else 0)
        }
        // A null list is written as a null marker, and createStringArrayList reads that marker
        // back as null.
        parcel.writeStringList(associatedCardIds)
        parcel.writeString(addressId)
    }

    /**
     * Zero, because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override val fullName: String get() = "$firstName $lastName"

    /**
     * Empty extra lines are skipped, not padded. For example, "12 Main St", "" and "Apt 4" give
     * "12 Main St Apt 4".
     */
    override val streetAddress: String get() =
        address1 + (if (address2.isNullOrEmpty()) "" else " $address2") +
                (if (address3.isNullOrEmpty()) "" else " $address3")

    /**
     * For example, city "Austin", state "TX" and postal code "78701" give "Austin, TX 78701".
     */
    override val cityStateZip: String get() = "$city, $state $postalCode"

    override fun equals(other: Any?): Boolean {
        // The nickname comparison is case-sensitive and null-safe, so two null nicknames match.
        // Two empty address2 values count as equal. address3, country, e-mail, postalCodeExt, ids
        // and flags are ignored.
        return if (other is Address &&
            nickName.equals(other.nickName, false) &&
            firstName == other.firstName &&
            lastName == other.lastName &&
            address1 == other.address1 &&
            (address2.isNullOrEmpty()
                    && other.address2.isNullOrEmpty()
                    || address2 == other.address2)) {

            city == other.city && state == other.state &&
            postalCode == other.postalCode && phoneNumber == other.phoneNumber

        } else {
            false
        }
    }

    val isNameEmpty: Boolean
        get() = firstName.isEmpty() && lastName.isEmpty()

    // Compares name, street, city, state, postal code and phone; nickname, e-mail and flags are ignored
    fun isSameAddress(other: Address) : Boolean {
        // Same test as equals without the nickname, so two addresses differing only in nickname
        // pass here but are not equal.
        return firstName == other.firstName &&
                lastName == other.lastName &&
                address1 == other.address1 &&
                (address2.isNullOrEmpty()
                        && other.address2.isNullOrEmpty()
                        || address2 == other.address2) &&
                city == other.city && state == other.state &&
                postalCode == other.postalCode && phoneNumber == other.phoneNumber
    }

    /**
     * Hashes exactly the fields equals compares, so equal addresses hash alike. A null nickname
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + address1.hashCode()
        result = 31 * result + address2.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + postalCode.hashCode()
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + (nickName?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = Creator()

        /**
         * Every string is empty and the card list is empty. primary, sameAsBilling, isResidential
         * and commercial are false, and standardized is true.
         */
        fun createEmpty() = Address(
                "", "", "", "", "", "",
                "", "", "", "", "",
                "", "", false, false, false,
                false, true, emptyList(), ""
        )

        /**
         * Country and postalCodeExt are empty. The nickname and isResidential are null, primary,
         * sameAsBilling and commercial are false, standardized is true, and the id is empty.
         */
        fun createBasic(
            firstName: String,
            lastName: String,
            address1: String,
            address2: String,
            address3: String,
            city: String,
            state: String,
            postalCode: String,
            phoneNumber: String,
            emailAddress: String?
        ) = Address(
            firstName, lastName, address1, address2, address3,
            city, state, "", postalCode, "", phoneNumber, emailAddress,
            null, false, false, null,
            false, true, emptyList(), ""
        )

        /**
         * Same defaults as createBasic, but the caller supplies the nickname, primary,
         * sameAsBilling and isResidential.
         */
        fun createFull(
            firstName: String,
            lastName: String,
            address1: String,
            address2: String,
            address3: String,
            city: String,
            state: String,
            postalCode: String,
            phoneNumber: String,
            emailAddress: String?,
            nickName: String?,
            primary: Boolean,
            sameAsBilling: Boolean,
            isResidential: Boolean?
        ) = Address(
            firstName, lastName, address1, address2, address3,
            city, state, "", postalCode, "", phoneNumber, emailAddress,
            nickName, primary, sameAsBilling, isResidential,
            false, true, emptyList(), ""
        )

        /**
         * Last name, address3, e-mail and nickname are set to empty strings. The rest follows
         * createFull.
         */
        fun createForProfile(
            firstName: String,
            address1: String,
            address2: String,
            city: String,
            state: String,
            postalCode: String,
            phoneNumber: String,
            primary: Boolean,
            sameAsBilling: Boolean,
            isResidential: Boolean?
        ) = Address(
            firstName, "", address1, address2, "",
            city, state, "", postalCode, "", phoneNumber, "",
            "", primary, sameAsBilling, isResidential,
            false, true, emptyList(), ""
        )
    }

    class Creator : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            // Reads fields in the order writeToParcel wrote them. The !! reads throw if a non-null
            // field comes back null, and each nullable Boolean reads a presence int first,
            // consuming the value int only when it is nonzero.
            return Address(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                parcel.createStringArrayList(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
