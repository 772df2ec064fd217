/*
 * Image data read from JSON by its Gson field names and passed between Android components as a
 * Parcelable. Convenience constructors build images that carry only square details. The parcel
 * constructor reads fields in the exact order writeToParcel writes them, so both must change
 * together.
 */
package com.vallario.coreandroid.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("colorId")
    val colorId: String?,
    @SerializedName("details")
    val details: ImageDetails?,
    @SerializedName("sortOrder")
    val sortOrder: Int?,
    @SerializedName("styleId")
    val styleId: String?,
    @SerializedName("squareDetails")
    val squareDetails: SquareImageDetails?,
    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String?,
    @SerializedName("url")
    val url: String?
) : Parcelable {

    /**
     * Only the square details are set, and sortOrder defaults to 0 rather than null.
     */
    constructor(squareImageDetails: SquareImageDetails?) : this(null, null, 0, null, squareImageDetails, null, null)
    /**
     * Wraps the given URL in SquareImageDetails and sets no other URL field.
     */
    constructor(thumbnailUrl: String) : this(null, null, 0, null, SquareImageDetails(thumbnailUrl), null, null)

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(ImageDetails::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readParcelable(SquareImageDetails::class.java.classLoader),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(colorId)
        parcel.writeParcelable(details, flags)
        parcel.writeValue(sortOrder)
        parcel.writeString(styleId)
        parcel.writeParcelable(squareDetails, flags)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when it unparcels an Image.
     */
    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(parcel)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
