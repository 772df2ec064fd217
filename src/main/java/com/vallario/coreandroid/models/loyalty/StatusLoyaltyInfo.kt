/*
 * Models a member's status loyalty account as Gson reads it, and turns the string tier id into an
 * enum tier type.
 */
package com.vallario.coreandroid.models.loyalty

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.vallario.coreandroid.deserializer.DatesDeserializer

data class StatusLoyaltyInfo (
    @SerializedName("loyaltyNumber")
    val loyaltyNumber: String,
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("currentTierId")
    val currentTierId: String,
    @SerializedName("currentTierName")
    val currentTierName: String,
    @SerializedName("pointsUntilNextTier")
    val pointsUntilNextTier: Double,
    @SerializedName("pointsUntilTierMaintenance")
    val pointsUntilTierMaintenance: Double,
    @JsonAdapter(DatesDeserializer::class)
    @SerializedName("datePointProgressExpires")
    val datePointProgressExpires: String,
    @SerializedName("availablePointsBalance")
    val availablePointsBalance: Double,
    @SerializedName("rewardExpiring")
    val rewardExpiring: Boolean,
    @SerializedName("welcomeGiftAvailable")
    val welcomeGiftAvailable: Boolean,
) {
    /**
     * Worked out again on every read from currentTierId, so it always matches that field: "1"
     * gives GA_STATUS, "2" gives A_LIST_STATUS, and any other id gives NONE.
     */
    val currentTierType: StatusTierType
        get() {
            // The match is exact string equality, so an id such as "01" or " 1" falls through to
            // NONE.
            return when {
                currentTierId == GA_STATUS_TIER_ID -> StatusTierType.GA_STATUS
                currentTierId == A_LIST_STATUS_TIER_ID -> StatusTierType.A_LIST_STATUS
                else -> StatusTierType.NONE
            }
        }

    /**
     * NONE is the fallback for every id other than the two known ones.
     */
    enum class StatusTierType {
        NONE,
        GA_STATUS,
        A_LIST_STATUS
    }

    companion object {
        /**
         * Tier ids come in as strings, so they are compared as strings and not as numbers.
         */
        private const val GA_STATUS_TIER_ID = "1"
        private const val A_LIST_STATUS_TIER_ID = "2"
    }
}
