/*
 * Holds the list of strings read from the JSON "value" field.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class RFKFilterValue(
    @SerializedName("value") val values: List<String>
)
