/*
 * Identifies one favorite by product, style and color ids, all non-null strings.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class Favorite(
    @SerializedName("productId")
    val productId: String,
    @SerializedName("styleId")
    val styleId: String,
    @SerializedName("colorId")
    val colorId: String,
)
