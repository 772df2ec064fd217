package com.vallario.coreandroid.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A product scanned in a store, with the places in that store it can be tried on. */
@Parcelize
data class StoreProductDetails(
    @SerializedName("productId") val productId: String,
    @SerializedName("name") val name: String,
    @SerializedName("price") val price: String,
    @SerializedName("size") val size: String,
    @SerializedName("colorDescription") val colorDescription: String,
    @SerializedName("storeNumber") val storeNumber: String,
    @SerializedName("pickupLocations") val pickupLocations: List<StorePickupLocation>
) : Parcelable
