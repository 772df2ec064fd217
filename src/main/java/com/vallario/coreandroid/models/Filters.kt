package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

/**
 * A filter group as the user picked it: the facet key and its values.
 */
data class Filters(
    @SerializedName("id") val identifier: String?,
    @SerializedName("values") val all: List<Value>
) {
    data class Value(@SerializedName("id") val identifier: String?)
}
