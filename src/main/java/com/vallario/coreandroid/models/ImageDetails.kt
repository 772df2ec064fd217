/*
 * Holds eleven nullable image strings that Gson fills from JSON keys of the same names, and lets
 * them be passed in an Android Parcel. writeToParcel writes the fields in declaration order, and
 * CREATOR.createFromParcel calls the Parcel constructor, which reads them back in that same order.
 */
package com.vallario.coreandroid.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImageDetails(
    @SerializedName("cartNonModel") val cartNonModel: String?,
    @SerializedName("cartOnModel") val cartOnModel: String?,
    @SerializedName("drop") val drop: String?,
    @SerializedName("dropZoom") val dropZoom: String?,
    @SerializedName("featuredDrop") val featuredDrop: String?,
    @SerializedName("nonModel") val nonModel: String?,
    @SerializedName("onModel") val onModel: String?,
    @SerializedName("pdpZoom") val pdpZoom: String?,
    @SerializedName("pdpZoomOnModel") val pdpZoomOnModel: String?,
    @SerializedName("thumbnailNonModel") val thumbnailNonModel: String?,
    @SerializedName("thumbnailOnModel") val thumbnailOnModel: String?
) : Parcelable {
    /**
     * Reads the eleven strings by position, so the order must match writeToParcel exactly; adding
     * or reordering a field in only one place shifts every later value into the wrong property.
     */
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
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cartNonModel)
        parcel.writeString(cartOnModel)
        parcel.writeString(drop)
        parcel.writeString(dropZoom)
        parcel.writeString(featuredDrop)
        parcel.writeString(nonModel)
        parcel.writeString(onModel)
        parcel.writeString(pdpZoom)
        parcel.writeString(pdpZoomOnModel)
        parcel.writeString(thumbnailNonModel)
        parcel.writeString(thumbnailOnModel)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it as a static field when it rebuilds an ImageDetails from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ImageDetails> {
        override fun createFromParcel(parcel: Parcel): ImageDetails {
            return ImageDetails(parcel)
        }

        override fun newArray(size: Int): Array<ImageDetails?> {
            return arrayOfNulls(size)
        }
    }
}
