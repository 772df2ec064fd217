package com.vallario.coreandroid.models.loyalty

import com.google.gson.annotations.SerializedName

/**
 * program defaults to STATUS when statusLoyaltyInfo is present, NONE when it is null.
 */
data class LoyaltyInfo(
    @SerializedName("statusLoyaltyInfo")
    val statusLoyaltyInfo: StatusLoyaltyInfo?,
    val program: Program = if (statusLoyaltyInfo == null) Program.NONE else Program.STATUS
) {

    enum class Program {
        STATUS,
        NONE
    }
}
