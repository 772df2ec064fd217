/*
 * Holds one reward as Gson reads it from JSON, with each property bound to the key in its
 * SerializedName.
 */
package com.vallario.coreandroid.models.loyalty

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.vallario.coreandroid.deserializer.DatesDeserializer

/**
 * rewardExpirationDate goes through DatesDeserializer instead of Gson's default handling and ends
 * up as a String; it and rewardValueCents, an amount in cents kept as a Double, are the only
 * non-nullable properties.
 */
data class RewardsWallet (
    @SerializedName("rewardId")
    val rewardId: String?,
    @SerializedName("rewardImage")
    val rewardImage: String?,
    @SerializedName("rewardTitle")
    val rewardTitle: String?,
    @SerializedName("rewardStatus")
    val rewardStatus: String?,
    @SerializedName("rewardDescription")
    val rewardDescription: String?,
    @SerializedName("rewardTerms")
    val rewardTerms: String?,
    @SerializedName("rewardType")
    val rewardType: String?,
    @JsonAdapter(DatesDeserializer::class)
    @SerializedName("rewardExpirationDate")
    val rewardExpirationDate: String,
    @SerializedName("rewardValueCents")
    val rewardValueCents: Double,
    @SerializedName("rewardCode")
    val rewardCode: String?
)
