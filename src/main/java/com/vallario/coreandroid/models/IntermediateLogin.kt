/*
 * Gson request body that pairs an email and password with cart items and an optional login token.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class IntermediateLogin(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("cartItems") val cartItems: List<CartUpdateItem>,
    @SerializedName("loginToken") val loginToken: String?
)
