/*
 * Lists store banners that Gson matches by the SerializedName strings; UNKNOWN has no JSON name.
 */
package com.vallario.coreandroid.models.reservations

import com.google.gson.annotations.SerializedName

enum class StoreBanner {
    @SerializedName("VallaRio") JD_SPORTS,
    @SerializedName("FinishLine") FINISH_LINE,
    @SerializedName("Macys") MACYS,
    UNKNOWN;

    /**
     * UNKNOWN and FINISH_LINE both fall to the else branch and read "Finish Line".
     */
    val description: String
        get() = when (this) {
            JD_SPORTS -> "JD Sports"
            MACYS -> "Finish Line at Macy’s"
            else -> "Finish Line"
        }
}
