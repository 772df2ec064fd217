/*
 * A parcelable profile address that implements IAddress by joining its parts into display strings:
 * full name, street, and city, state and postal code. Equality compares the names, the first two
 * street lines, city, state, postal code, phone, nickname and primary flag. It ignores the third
 * line, email, the billing and classification flags, card ids and addressId. hashCode folds the
 * same fields, so equal instances hash alike. Companion factories fill in defaults for the fields
 * their callers don't pass.
 */
package com.vallario.core.model.address

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfileAddress(val firstName: String, val lastName: String,
                          val address1: String, val address2: String, val address3: String?, val city: String,
                          val state: String, val postalCode: String, val phoneNumber: String,
                          var emailAddress: String, var nickName: String?,
                          var primary: Boolean, var sameAsBilling: Boolean,
                          val isResidential: Boolean? = null, val commercial: Boolean ?=null, val standardized: Boolean? = null,
                          val associatedCardIds: List<String> = listOf(),
                          val addressId: String?): Parcelable, IAddress {

    /**
     * Joins the two names with one space, so two empty names give a single space rather than an
     * empty string.
     */
    override val fullName: String get() {
        return "$firstName $lastName"
    }
    override val streetAddress: String get() {
        // Each optional line gets a leading space only when it is non-empty. For example, "12
        // Main", "Apt 4" and a null third line give "12 Main Apt 4".
        val tempAddress2 = if (address2.isNullOrEmpty()) "" else " $address2"
        val tempAddress3 = if (address3.isNullOrEmpty()) "" else " $address3"
        return "$address1$tempAddress2$tempAddress3"
    }
    override val cityStateZip: String get() {
        // For example, city "Austin", state "TX" and postal code "78701" give "Austin, TX 78701".
        return "$city, $state $postalCode"
    }

    // An empty second address line on both sides counts as a match
    override fun equals(other: Any?): Boolean {
        // A null or a different type casts to null here, which makes equals return false.
        val compare = other as? ProfileAddress
        return compare != null &&
                nickName.equals(compare.nickName) &&
                firstName == compare.firstName &&
                lastName == compare.lastName &&
                address1 == compare.address1 &&
                (address2.isNullOrEmpty() && compare.address2.isNullOrEmpty() || address2 == compare.address2) &&
                city == compare.city &&
                state == compare.state &&
                postalCode == compare.postalCode &&
                phoneNumber == compare.phoneNumber &&
                primary == compare.primary
    }

    /**
     * Each field that equals compares is folded in with a multiplier of 31. A null nullable field
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + address1.hashCode()
        // address2 is non-null and hashed as it is, so two empty second lines hash the same, which
        // keeps hashCode in line with the matching rule in equals.
        result = 31 * result + address2.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + postalCode.hashCode()
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + primary.hashCode()
        return result
    }

    /**
     * Checks for length zero only, so a name made of spaces does not count as empty.
     */
    fun isNameEmpty(): Boolean {
        return (firstName.isEmpty() && lastName.isEmpty())
    }

    // Same as equals, but ignores the nickname and the primary flag
    fun isSameAddress(other: ProfileAddress): Boolean {
        // Like equals, this also ignores the third line, email, the flags, card ids and addressId.
        return firstName == other.firstName &&
                lastName == other.lastName &&
                address1 == other.address1 &&
                (address2.isNullOrEmpty() && other.address2.isNullOrEmpty() || address2 == other.address2) &&
                city == other.city &&
                state == other.state &&
                postalCode == other.postalCode &&
                phoneNumber == other.phoneNumber
    }

    companion object {
        /**
         * Every string is empty and every flag false, except standardized, which is true. The card
         * id list is empty.
         */
        fun empty(): ProfileAddress {
            return ProfileAddress("","","","",
                "","","","","","","",
                false,false,false,false,true,listOf(),"")
        }

        fun createFromFields(firstName: String, lastName: String, address1: String, address2: String,
                             address3: String, city: String, state: String, postalCode: String,
                             phoneNumber: String, emailAddress: String,
                             nickName: String?, isDefault: Boolean, sameAsBilling: Boolean,
                             isResidential: Boolean?,
                             standardized: Boolean?): ProfileAddress {
            // isDefault becomes primary. commercial is always false, the card id list is empty and
            // addressId is "".
            return ProfileAddress(firstName, lastName, address1, address2, address3, city, state, postalCode, phoneNumber, emailAddress, nickName, isDefault, sameAsBilling, isResidential, false, standardized, listOf(), "")
        }

        fun createWithAddressId(firstName: String, lastName: String, address1: String,
                                address2: String, city: String, state: String, postalCode: String,
                                phoneNumber: String, emailAddress: String,
                                nickName: String?, isDefault: Boolean,
                                sameAsBilling: Boolean, isResidential: Boolean?,
                                isCommercial: Boolean?, standardized: Boolean?, savedToAccount: String?, associatedCardIds: List<String>): ProfileAddress {
            // savedToAccount is stored as addressId, and the third street line is always set to
            // "".
            return ProfileAddress(firstName, lastName, address1, address2, "", city, state, postalCode, phoneNumber, emailAddress, nickName, isDefault, sameAsBilling, isResidential, isCommercial, standardized, associatedCardIds, savedToAccount)
        }
    }
}
