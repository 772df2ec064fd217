package com.vallario.coreandroid.models.loyalty

import com.google.gson.annotations.SerializedName

/**
 * program defaults to STATUS when statusLoyaltyInfo is present, NONE when it is null. The default
 * is worked out on reading, because Gson runs no constructor.
 */
data class LoyaltyInfo(
    @SerializedName("statusLoyaltyInfo")
    val statusLoyaltyInfo: StatusLoyaltyInfo?,
    @SerializedName("program")
    private val givenProgram: Program? = null
) {
    val program: Program get() = givenProgram ?: if (statusLoyaltyInfo == null) Program.NONE else Program.STATUS

    enum class Program {
        STATUS,
        NONE
    }
}
