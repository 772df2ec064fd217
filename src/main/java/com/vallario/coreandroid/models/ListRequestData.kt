/*
 * Gson payload of three optional strings under the JSON keys query, url and data.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class ListRequestData(
    @SerializedName("query") val query: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("data") val data: String?
)
