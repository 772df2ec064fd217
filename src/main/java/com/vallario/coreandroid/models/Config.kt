/*
 * Holds app configuration flags mapped by Gson, and gives BaseModel a stub instance built from
 * fixed placeholder values.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class Config(

    @SerializedName("versionNumber")
    val versionNumber: String,

    @SerializedName("crmFlag")
    val crmFlag: Boolean,

    @SerializedName("walletFlag")
    val walletFlag: Boolean,

    @SerializedName("reflektionEnabled")
    val reflektionEnabled: Boolean,

    @SerializedName("cartRecaptcha")
    val cartRecaptcha: Boolean,

    @SerializedName("createAccountRecaptcha")
    val createAccountRecaptcha: Boolean,

    @SerializedName("signInRecaptcha")
    val signInRecaptcha: Boolean
): BaseModel {
    /**
     * The placeholder sets every Boolean flag to true, so each feature and recaptcha flag on the
     * stub reads as enabled.
     */
    constructor() : this("Stub! 0.0", true, true, true, true, true, true)

    override fun getStub(): BaseModel {
        return Config()
    }
}
