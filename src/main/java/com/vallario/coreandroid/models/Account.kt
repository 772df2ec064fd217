package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

/**
 * The signed-in member.
 */
data class Account(
    @SerializedName("userId") val userId: String,
    @SerializedName("firstName") val firstName: String,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("email") val email: String,
    @SerializedName("phoneNumber") val phoneNumber: String?,
    @SerializedName("loyaltyNumber") val loyaltyNumber: String?,
    @SerializedName("loyaltyTier") val loyaltyTier: String?,
    @SerializedName("addresses") val addresses: List<Address>? = null
)
