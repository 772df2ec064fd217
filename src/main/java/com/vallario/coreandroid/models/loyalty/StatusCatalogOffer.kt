package com.vallario.coreandroid.models.loyalty

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** An offer of the rewards catalog, for its points. */
@Parcelize
data class StatusCatalogOffer(
    @SerializedName("offerId") val offerId: String,
    @SerializedName("title") val title: String,
    @SerializedName("points") val points: Int,
    @SerializedName("description") val description: String
) : Parcelable
