/*
 * Carries one cart line change keyed by product and SKU; every field is nullable, and quantity and
 * updated stay mutable after construction.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class CartUpdateItem(

    @SerializedName("productId")
    val productId: String?,

    @SerializedName("skuId")
    val skuId: String?,

    @SerializedName("quantity")
    var quantity: Int?,

    @SerializedName("updated")
    var updated: Boolean?
)
