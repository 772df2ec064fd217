/*
 * Models a store as mapped by Gson from JSON, with optional coordinates, address, phone and the
 * day's hours text, and makes it Parcelable so it can be passed between Android components.
 * Helpers turn it into Address or CartAddress objects and build a map-info string. Other helpers
 * split the hours text on a dash to format the opening and closing times, or to check whether the
 * current time falls between them. The companion reads and checks the preferred store saved as
 * JSON under one preferences key, and the setPreferred extension writes that key.
 */
package com.vallario.coreandroid.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import f8.AppHolder
import com.jd.jdsportsusa.R

import util.TimeFormatter

import prefs.PrefsHelper

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * type is nullable, and writeToParcel writes FINISH_LINE in place of a null, so the Parcel
 * constructor's valueOf is always given a name.
 */
data class Store(
        @SerializedName("name") val name: String?,
        @SerializedName("storeNumber") val storeId: String,
        @SerializedName("latitude") val latitude: Double?,
        @SerializedName("longitude") val longitude: Double?,
        @SerializedName("city") val city: String?,
        @SerializedName("state") val state: String?,
        @SerializedName("currentDistance") val currentDistance: Double?,
        @SerializedName(value = "type", alternate = arrayOf("storeType")) val type: StoreType? = StoreType.FINISH_LINE,
        @SerializedName("address1") val address1: String?,
        @SerializedName("address2") val address2: String?,
        @SerializedName("zip") val zipCode: String?,
        @SerializedName("phoneNumber") val phoneNumber: String?,
        @SerializedName(value = "todayOpenHours", alternate = arrayOf("storeHours"))
        val todayOpenHours: String?

) : Parcelable {

    /**
     * Field order here must match the Parcel constructor exactly. The Doubles go through
     * writeValue so that a null coordinate or distance survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(storeId)
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeValue(currentDistance)
        parcel.writeString(type?.name ?: StoreType.FINISH_LINE.name)
        parcel.writeString(address1)
        parcel.writeString(address2)
        parcel.writeString(zipCode)
        parcel.writeString(phoneNumber)
        parcel.writeString(todayOpenHours)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the fields in writeToParcel's order. The type name is resolved with StoreType.valueOf,
     * which expects one of the constant names that writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString().toString(),
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Double::class.java.classLoader) as? Double,
            StoreType.valueOf(parcel.readString().toString()),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()


    ) {
    }

    /**
     * Arguments are positional, with an empty string in the second slot, so their order must match
     * Address's constructor.
     */
    fun getAddress(): Address {
        return Address(
                name,
                "",
                address1,
                address2,
                city,
                state,
                zipCode,
                phoneNumber
        )
    }

    /**
     * Only state, the two address lines, city and zip are carried over, and the other nine
     * CartAddress arguments are null.
     */
    fun getCartAddress(): CartAddress {
        return CartAddress(
                null,
                null,
                null,
                state,
                address1,
                address2,
                null,
                null,
                city,
                zipCode,
                null,
                null,
                null,
                null
        )
    }
    /**
     * Returns the formatted opening time, or an empty string when the hours are null or formatting
     * yields null. For "10:00 AM-9:00 PM" the split gives ["10:00 AM", "9:00 PM"], and index 0 is
     * formatted with the hh_mm_aa and hh_aa patterns.
     */
    fun getOpenHour(): String {
         var openHour = ""
        if (todayOpenHours != null) {
            val heureOuverture = todayOpenHours.split(TIME_DELIMITER)

            // split always returns at least one element, so this branch runs for any non-null
            // text, even an empty one.
            val formattedOpenHour = if (heureOuverture.isNotEmpty()) {
                val context: Context = AppHolder.instance.provider().context
                TimeFormatter.formatTime(
                        heureOuverture[OPEN_TIME_POSITION],
                        context.getString(R.string.hh_mm_aa),
                        context.getString(R.string.hh_aa)
                )
            }else
            {
                ""
            }

            if (formattedOpenHour != null) {
                openHour = formattedOpenHour
            }
        }
        return openHour

    }

    /**
     * Works like getOpenHour but reads index 1. When the text has no delimiter, the list has one
     * element and an empty string is returned.
     */
    fun getCloseHour(): String {
        var closeHour = ""
        if (todayOpenHours != null) {
            val heureFermeture = todayOpenHours.split(TIME_DELIMITER)

            val formattedCloseHour = if (heureFermeture.size > 1) {
                val context: Context = AppHolder.instance.provider().context
                TimeFormatter.formatTime(
                        heureFermeture[CLOSE_TIME_POSITION],
                        context.getString(R.string.hh_mm_aa),
                        context.getString(R.string.hh_aa)
                )


            }else
            {
                ""
            }

            if (formattedCloseHour != null) {
                closeHour = formattedCloseHour
            }

        }
        return closeHour

    }

    /**
     * Returns true only when the current time falls between the opening and closing times. It
     * returns false for null hours, for fewer than two parts, or when a ParseException is thrown.
     */
    fun isStoreOpen():Boolean {
        var isStoreOpen: Boolean = false
        if (todayOpenHours != null) {
            val HeureMagasin = todayOpenHours.split(TIME_DELIMITER)
            // Both an opening and a closing time are needed
            if (HeureMagasin.size < 2) {
                return false
            }
            try {

                // The store times are written in English, e.g. "10:00 AM", in any device language.
                val sdf = SimpleDateFormat(
                        AppHolder.instance.provider().context.getString(R.string.hh_mm_aa),
                        Locale.US
                )
                // Formatting and then parsing "now" drops the date, leaving only a time of day, so
                // the parsed store times are compared by time of day alone.
                val currentDate = sdf.parse(sdf.format(Date()))
                // A time on the hour may come without minutes, e.g. "10 AM".
                val hourSdf = SimpleDateFormat(AppHolder.instance.provider().context.getString(R.string.hh_aa), Locale.US)
                // Tries the full pattern first and falls back to the hour-only one. If both fail,
                // the ParseException goes to the catch below, and isStoreOpen stays false.
                val parseTime = { time: String -> try { sdf.parse(time) } catch (e: ParseException) { hourSdf.parse(time) } }
                val OpenTime = parseTime(HeureMagasin[OPEN_TIME_POSITION].trim())
                val CloseTime = parseTime(HeureMagasin[CLOSE_TIME_POSITION].trim())

                // Both bounds are exclusive, so at exactly the opening or closing minute the
                // result is false.
                if (currentDate!!.after(OpenTime) && currentDate!!.before(CloseTime)) {
                    isStoreOpen = true
                } else {
                    isStoreOpen = false
                }
            } catch (e: ParseException) {
            }

            return isStoreOpen
        }
        return false
    }
    /**
     * Builds "lat,lng,(name)", using 0 for a missing coordinate and an empty name when name is
     * null; for example, "40.5,-73.9,(Downtown)".
     */
    fun getMapInfo(): String {

        return "${this.latitude ?: 0},${this.longitude ?: 0},(${this.name?: ""})"

    }

    /**
     * The companion doubles as the Parcelable CREATOR and holds the preferred-store helpers.
     */
    companion object CREATOR : Parcelable.Creator<Store> {

        const val PREF_STORE = "pref_store"

        /**
         * Deserializes a fresh Store on every access, so it reflects the latest setPreferred call.
         */
        val preferred: Store?
            get() {
                val json = PrefsHelper.getString(PREF_STORE)
                return Gson().fromJson(json, Store::class.java)
            }

        /**
         * Checks only that the key exists, not that its JSON parses into a Store.
         */
        fun hasPreferredStore(): Boolean = PrefsHelper.contains(PREF_STORE)

        override fun createFromParcel(parcel: Parcel): Store {
            return Store(parcel)
        }

        override fun newArray(size: Int): Array<Store?> {
            return arrayOfNulls(size)
        }
    }

}

/* Positions of the opening and closing time within an hours range split by TIME_DELIMITER */

const val OPEN_TIME_POSITION = 0
const val CLOSE_TIME_POSITION = 1
/**
 * Separator between the opening and closing times in todayOpenHours, as in "10:00 AM-9:00 PM".
 */
const val TIME_DELIMITER = "-"
/**
 * Saves this store as JSON under PREF_STORE, and preferred reads it back from there.
 */
fun Store.setPreferred() {
    PrefsHelper.putString(Store.PREF_STORE, Gson().toJson(this))
}
