/*
 * Models a postal address with contact details that Gson reads and writes by the serialized names
 * and that passes between Android components as a Parcelable. Several secondary constructors fill
 * the fields they don't take with null or false, and computed properties join the fields into
 * display lines. Two addresses are equal when they share a non-empty nickname or match on name,
 * street, city, state, postal code and phone. writeToParcel and the Parcel constructor keep one
 * fixed field order.
 */
package com.vallario.coreandroid.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("firstName")
    var firstName: String?,
    @SerializedName("lastName")
    var lastName: String?,
    @SerializedName("address1")
    var address1: String?,
    @SerializedName("address2")
    var address2: String?,
    @SerializedName("address3")
    var address3: String?,
    @SerializedName("city")
    var city: String?,
    @SerializedName("state")
    var state: String?,
    @SerializedName("postalCode")
    var postalCode: String?,
    @SerializedName("phoneNumber")
    var phoneNumber: String?,
    @SerializedName("emailAddress")
    var emailAddress: String?,
    @SerializedName("nickName")
    var nickName: String?,
    @SerializedName("primary")
    var primary: Boolean,
    @SerializedName("sameAsBilling")
    var sameAsBilling: Boolean?,
    @SerializedName("isResidential")
    var isResidential: Boolean?
) : Parcelable, IAddress {

    /**
     * Joins address1, address2 and address3 into one line. Because it is a body property, it is
     * left out of copy, the componentN functions and the generated toString.
     */
    private val SEPARATOR = " "

    /**
     * Gives an address with every field null and primary false, so isEmpty is true.
     */
    constructor() : this(
        nickName = null,
        firstName = null,
        lastName = null,
        address1 = null,
        address2 = null,
        address3 = null,
        city = null,
        state = null,
        postalCode = null,
        phoneNumber = null,
        emailAddress = null,
        primary = false,
        sameAsBilling = null,
        isResidential = null
    )

    /**
     * Leaves address3, nickName, sameAsBilling and isResidential null.
     */
    constructor(
        firstName: String?,
        lastName: String?,
        address1: String?,
        address2: String?,
        city: String?,
        state: String?,
        postalCode: String?,
        phoneNumber: String?,
        emailAddress: String?,
        primary: Boolean
    ) : this(
        firstName = firstName,
        lastName = lastName,
        address1 = address1,
        address2 = address2,
        address3 = null,
        city = city,
        state = state,
        postalCode = postalCode,
        phoneNumber = phoneNumber,
        emailAddress = emailAddress,
        nickName = null,
        primary = primary,
        sameAsBilling = null,
        isResidential = null,
    )

    /**
     * Works like the ten-argument form, but also leaves the email null and sets primary to false.
     */
    constructor(
        firstName: String?,
        lastName: String?,
        address1: String?,
        address2: String?,
        city: String?,
        state: String?,
        postalCode: String?,
        phoneNumber: String?
    ) : this(
        firstName = firstName,
        lastName = lastName,
        address1 = address1,
        address2 = address2,
        address3 = null,
        city = city,
        state = state,
        postalCode = postalCode,
        phoneNumber = phoneNumber,
        emailAddress = null,
        nickName = null,
        primary = false,
        sameAsBilling = null,
        isResidential = null,
    )

    /**
     * Needs sameAsBilling as a non-null Boolean and defaults nickName and address3 to null. The
     * arguments go to the primary constructor by position in its declared order, with
     * isResidential null.
     */
    constructor(
        nickName: String? = null,
        firstName: String?,
        lastName: String?,
        address1: String?,
        address2: String?,
        address3: String? = null,
        city: String?,
        state: String?,
        postalCode: String?,
        phoneNumber: String?,
        emailAddress: String?,
        primary: Boolean,
        sameAsBilling: Boolean
    ) : this(
        firstName,
        lastName,
        address1,
        address2,
        address3,
        city,
        state,
        postalCode,
        phoneNumber,
        emailAddress,
        nickName,
        primary,
        sameAsBilling,
        null
    )

    // Nullable flags are written as 0 when absent, so they come back as false
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * A missing part becomes empty but the space stays, so firstName "Ann" with a null lastName
     * gives "Ann ", and two nulls give " ".
     */
    override val fullName: String
        get() = "${firstName ?: ""} ${lastName ?: ""}"

    /**
     * address2 and address3 are each added after a space only when non-empty: "1 Main St", "" and
     * "Apt 4" give "1 Main St Apt 4".
     */
    override val fullAddressLine1: String
        get() = "$address1${if (address2.isNullOrEmpty()) "" else SEPARATOR + address2}${
            if (address3.isNullOrEmpty()) "" else SEPARATOR + address3
        }"

    /**
     * For example, city "Austin", state "TX" and postalCode "78701" give "Austin, TX 78701".
     */
    override val fullAddressLine2: String
        get() = "$city, $state $postalCode"

    /**
     * True only when both names are null or empty, whatever the street fields hold.
     */
    val isEmpty: Boolean
        get() = firstName.isNullOrEmpty() and lastName.isNullOrEmpty()

    override fun equals(other: Any?): Boolean = when (other) {
        is Address -> {
            when {
                // A shared non-empty nickName makes two addresses equal even when every other
                // field differs.
                !nickName.isNullOrEmpty() && nickName.equals(other.nickName) -> true
                // Kotlin's String?.equals counts two nulls as equal, and address2 also matches
                // between null and "". address3, email, nickName, primary and the flags are not
                // compared here.
                firstName.equals(other.firstName) and
                        lastName.equals(other.lastName) and
                        address1.equals(other.address1) and
                        (address2.equals(other.address2) ||
                                (address2.isNullOrEmpty() and other.address2.isNullOrEmpty())) and
                        city.equals(other.city) and
                        state.equals(other.state) and
                        postalCode.equals(other.postalCode) and
                        phoneNumber.equals(other.phoneNumber) -> true
                else -> false
            }
        }
        else -> false
    }

    /**
     * Takes only the fields that equals compares, with a null address2 as "". An address that
     * equals another only by nickName can still hash apart from it.
     */
    override fun hashCode(): Int = java.util.Objects.hash(firstName, lastName, address1, address2.orEmpty(), city, state, postalCode, phoneNumber)

    /**
     * Writes eleven strings, then three flag bytes, in exactly the order the Parcel constructor
     * reads them. Adding or moving a field means changing both together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(address1)
        parcel.writeString(address2)
        parcel.writeString(address3)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(postalCode)
        parcel.writeString(phoneNumber)
        parcel.writeString(emailAddress)
        parcel.writeString(nickName)
        parcel.writeByte(if (primary) 1 else 0)
        sameAsBilling?.let { parcel.writeByte(if (it) 1 else 0) } ?: parcel.writeByte(0)
        isResidential?.let { parcel.writeByte(if (it) 1 else 0) } ?: parcel.writeByte(0)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address = Address(parcel)

        override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
    }

}
