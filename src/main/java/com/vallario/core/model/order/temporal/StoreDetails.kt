/*
 * Gson-bound pickup-store record that also implements IAddress, so PurchaseDetails.deliveryAddress
 * can return it in place of a shipping address. The three IAddress getters build display text from
 * the stored name and address parts on every read. equals and hashCode cover all fourteen stored
 * fields.
 */
package com.vallario.core.model.order.temporal

import com.vallario.core.model.address.IAddress
import com.google.gson.annotations.SerializedName

class StoreDetails : IAddress {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("storeNumber")
    var storeNumber: String = ""

    @SerializedName("latitude")
    var latitude: Double = 0.0

    @SerializedName("longitude")
    var longitude: Double = 0.0

    @SerializedName("address1")
    var address1: String = ""

    /**
     * The only nullable field; when it is null or empty, streetAddress is address1 alone.
     */
    @SerializedName("address2")
    var address2: String? = null

    @SerializedName("city")
    var city: String = ""

    @SerializedName("state")
    var state: String = ""

    @SerializedName("zip")
    var zip: String = ""

    @SerializedName("phoneNumber")
    var phoneNumber: String = ""

    @SerializedName("storeType")
    var storeType: String = ""

    @SerializedName("storeHours")
    var storeHours: String = ""

    @SerializedName("currentDistance")
    var currentDistance: Int = 0

    @SerializedName("travelTime")
    var travelTime: String = ""

    override val fullName: String
        get() = name

    /**
     * For example, address1 'A' with address2 'B' gives 'A, B', while a null or empty address2
     * gives just 'A'.
     */
    override val streetAddress: String
        get() = address1 + (if (!address2.isNullOrEmpty()) ", $address2" else "")

    /**
     * The separators are always added, so if city, state and zip are all empty the result is a
     * comma followed by two spaces.
     */
    override val cityStateZip: String
        get() = "$city, $state $zip"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoreDetails) return false

        if (name != other.name) return false
        if (storeNumber != other.storeNumber) return false
        // The coordinates use compareTo so equality matches Double.hashCode in hashCode, including
        // for NaN and -0.0.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (address1 != other.address1) return false
        if (address2 != other.address2) return false
        if (city != other.city) return false
        if (state != other.state) return false
        if (zip != other.zip) return false
        if (phoneNumber != other.phoneNumber) return false
        if (storeType != other.storeType) return false
        if (storeHours != other.storeHours) return false
        if (currentDistance != other.currentDistance) return false
        if (travelTime != other.travelTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (storeNumber.hashCode())
        result = 31 * result + (latitude.hashCode())
        result = 31 * result + (longitude.hashCode())
        result = 31 * result + (address1.hashCode())
        // address2 needs ?: 0 because it is nullable; every other field here is non-null.
        result = 31 * result + (address2?.hashCode() ?: 0)
        result = 31 * result + (city.hashCode())
        result = 31 * result + (state.hashCode())
        result = 31 * result + (zip.hashCode())
        result = 31 * result + (phoneNumber.hashCode())
        result = 31 * result + (storeType.hashCode())
        result = 31 * result + (storeHours.hashCode())
        result = 31 * result + (currentDistance.hashCode())
        result = 31 * result + (travelTime.hashCode())
        return result
    }

    override fun toString(): String {
        return "StoreDetails(name=$name, storeNumber=$storeNumber, latitude=$latitude, longitude=$longitude" +
                ", address1=$address1, address2=$address2, city=$city, state=$state, zip=$zip" +
                ", phoneNumber=$phoneNumber, storeType=$storeType, storeHours=$storeHours" +
                ", currentDistance=$currentDistance, travelTime=$travelTime)"
    }

}
