/*
 * Holds one product record read from JSON by Gson, with each key mapped to a field through
 * SerializedName. Most values, including prices and counts, are kept as raw strings. Yes/no flags
 * also arrive as strings, and the computed properties at the end turn them into booleans, so
 * callers test isOnSale or isBogo instead of comparing strings.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is non-null in Kotlin, but Gson fills fields by reflection, so a missing JSON key
 * can still leave one null at runtime.
 */
data class RFKProductValue(
    @SerializedName("category_names") val categoryNames: List<String>,
    @SerializedName("children_category_ids") val childrenCategoryIds: List<String>,
    @SerializedName("color_count") val colorCount: String,
    @SerializedName("color_id") val colorId: String,
    @SerializedName("department_ids") val departmentIds: List<String>,
    @SerializedName("final_price") val finalPrice: String,
    @SerializedName("free_shipping") val freeShippingFlag: String,
    @SerializedName("id") val identifier: String,
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("bogo") val bogo: String,
    @SerializedName("name") val name: String,
    @SerializedName("on_model") val onModel: String,
    @SerializedName("price") val price: String,
    @SerializedName("price_masked") val priceMasked: String,
    @SerializedName("prod_id") val productId: String,
    @SerializedName("review_count") val reviewCount: Int,
    @SerializedName("review_rating") val reviewRating: Double,
    @SerializedName("sale_flag") val saleFlag: String,
    @SerializedName("sku") val sku: String,
    @SerializedName("style_color") val styleColor: String,
    @SerializedName("style_id") val styleId: String,
    @SerializedName("url") val url: String,
    @SerializedName("app_sales_text") val appSalesText: String
) {
    /**
     * Each flag is true only for the exact string "1". Values such as "0", "true" or an empty
     * string all read as false.
     */
    val isBogo get() = bogo == "1"
    val isFreeShipping get() = freeShippingFlag == "1"
    val isOnModel get() = onModel == "1"
    val isOnSale get() = saleFlag == "1"
    val isPriceMasked get() = priceMasked =="1"
}
