/*
 * Gson login body of email, password and optional cart items; getStub returns an instance made by
 * the no-argument constructor with placeholder values.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class Login(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("cartItems") val cartItems: List<CartUpdateItem>?
) : BaseModel {

    constructor() : this("dummy email", "dummy password", null)

    override fun getStub(): BaseModel {
        return Login()
    }
}
