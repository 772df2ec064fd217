/*
 * Carries a login token plus a nullable list of cart items, mapped from JSON keys of the same
 * names.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshLoginData(
    @SerializedName("loginToken") val loginToken: String,
    @SerializedName("cartItems") val cartItems: List<CartUpdateItem>?
)
