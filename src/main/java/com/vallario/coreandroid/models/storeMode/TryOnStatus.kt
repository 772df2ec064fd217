/*
 * Models one try-on request that Gson reads from JSON fields tryOnId, locationName and status, and
 * that travels between components as a Parcel. The status stays as raw text, and the Status enum
 * is produced only when the status property is read. So an unrecognised server value still
 * survives storage and parcelling, and fails only when read. Each Status maps, through its data
 * property, to a TryOnStatusData with the view-side status and texts fetched through
 * AppHolder.getString.
 */
package com.vallario.coreandroid.models.storeMode

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import f8.AppHolder
import com.jd.jdsportsusa.R

import java.util.Locale

data class TryOnStatus(
    @SerializedName("tryOnId")
    val tryOnId: String,
    @SerializedName("locationName")
    var locationName: String?,
    @SerializedName("status")
    var rawStatus: String,
) : Parcelable {

    /**
     * Typed view of [rawStatus].
     */
    var status: Status
        get() {
            // Parses case-insensitively, so "in_progress" gives IN_PROGRESS, in any device language.
            // Any text that matches no constant throws IllegalArgumentException.
            return Status.valueOf(
                rawStatus.uppercase(
                    Locale.ROOT
                )
            )
        }
        set(value) {
            // Stores the constant's name, so setting PICKED writes "PICKED", which the getter
            // turns back into PICKED.
            rawStatus = value.name
        }

    /**
     * Reads in the same order as writeToParcel. Calling toString on a null String? gives the text
     * "null", so a missing tryOnId or status becomes that text rather than null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString(),
        parcel.readString().toString()
    ) {

    }

    /**
     * This write order must stay the same as the read order in the Parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tryOnId)
        parcel.writeString(locationName)
        parcel.writeString(rawStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Paired with the Parcel constructor. newArray gives an all-null array for the framework to
     * fill.
     */
    companion object CREATOR : Parcelable.Creator<TryOnStatus> {
        override fun createFromParcel(parcel: Parcel): TryOnStatus {
            return TryOnStatus(parcel)
        }

        override fun newArray(size: Int): Array<TryOnStatus?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The constant names are the texts the status getter matches after upper-casing rawStatus. For
     * example, "fulfilled" gives FULFILLED.
     */
    enum class Status(value: String) {
        RECEIVED("RECEIVED"),                // TryOnStatusData.Status == RECEIVED
        IN_PROGRESS("IN_PROGRESS"),          // TryOnStatusData.Status == ACKNOWLEDGED
        NOT_FOUND("NOT_FOUND"),              // TryOnStatusData.Status == OUT_OF_STOCK
        PICKED("PICKED"),                    // TryOnStatusData.Status == ON_THE_WAY
        FULFILLED("FULFILLED"),              // TryOnStatusData.Status == COMPLETED
        ERROR("ERROR");                      // TryOnStatusData.Status == UNKNOWN_ERROR

        /**
         * Builds a new TryOnStatusData on every read, and looks up the strings through AppHolder
         * each time rather than keeping them here.
         */
        val data: TryOnStatusData get() {
            // The when covers every constant without an else, so adding a constant stops
            // compilation until it gets a branch.
            return when (this) {
                RECEIVED -> {
                    TryOnStatusData(
                        TryOnStatusData.Status.RECEIVED,
                        AppHolder.getString(R.string.RECEIVED_MESSAGE),
                        AppHolder.getString(R.string.RECEIVED_TITLE),
                        AppHolder.getString(R.string.RECEIVED_SUBTITLE)
                    )
                }
                IN_PROGRESS -> {
                    TryOnStatusData(
                        TryOnStatusData.Status.ACKNOWLEDGED,
                        AppHolder.getString(R.string.IN_PROGRESS_MESSAGE),
                        AppHolder.getString(R.string.IN_PROGRESS_TITLE),
                        AppHolder.getString(R.string.IN_PROGRESS_SUBTITLE))
                }
                PICKED -> {
                    TryOnStatusData(
                        TryOnStatusData.Status.ON_THE_WAY,
                        AppHolder.getString(R.string.PICKED_MESSAGE),
                        AppHolder.getString(R.string.PICKED_TITLE),
                        AppHolder.getString(R.string.PICKED_SUBTITLE)
                    )
                }
                NOT_FOUND -> {
                    TryOnStatusData(
                        TryOnStatusData.Status.OUT_OF_STOCK,
                        AppHolder.getString(R.string.NOT_FOUND_MESSAGE),
                        AppHolder.getString(R.string.NOT_FOUND_TITLE),
                        AppHolder.getString(R.string.NOT_FOUND_SUBTITLE)
                    )
                }
                FULFILLED -> {
                    TryOnStatusData(
                        TryOnStatusData.Status.COMPLETED,
                        AppHolder.getString(R.string.FULFILLED_MESSAGE),
                        AppHolder.getString(R.string.FULFILLED_TITLE),
                        AppHolder.getString(R.string.FULFILLED_SUBTITLE)
                    )
                }
                // Only the status is set here, so message, title and subtitle keep their null
                // defaults.
                ERROR -> {
                    TryOnStatusData(
                        TryOnStatusData.Status.UNKNOWN_ERROR
                    )
                }
            }
        }
    }
}
