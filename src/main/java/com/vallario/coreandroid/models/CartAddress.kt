/*
 * Gson model of a cart address: each field is nullable, so any key the JSON omits reads as null,
 * and each SerializedName fixes the JSON key, so renaming a property keeps the same JSON.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

/**
 * No defaults are given, so Kotlin callers must pass every field, even as null.
 */
data class CartAddress(
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("nickName") val nickName: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("address1") val address1: String?,
    @SerializedName("address2") val address2: String?,
    @SerializedName("address3") val address3: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("zipCode") val zipCode: String?,
    @SerializedName("phoneNumber") val phoneNumber: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("addressId") val addressId: String?,
    @SerializedName("isResidential") val isResidential: Boolean?
)
