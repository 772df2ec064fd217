/*
 * Gson-mapped sort option that pairs a name and a sort URL with a flag for whether it is selected.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class ShopSorting (
        @SerializedName("name")
        val name: String,
        @SerializedName("sortUrl")
        val sortUrl: String,
        @SerializedName("selected")
        val selected: Boolean

) {
}
