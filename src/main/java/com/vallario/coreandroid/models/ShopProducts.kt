/*
 * Holds one page of a Gson-parsed product listing: its products, offered filters and sort options,
 * next-page URL, total record count, title and deep link.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class ShopProducts(
    @SerializedName("products")
    val products: List<ShopProduct>?,
    @SerializedName("availableFilters")
    val availableFilters: List<ShopFilters>?,
    @SerializedName("availableSorting")
    val availableSorting: List<ShopSorting>?,
    @SerializedName("nextPageUrl")
    val nextPageUrl: String?,
    @SerializedName("totalNumRecs")
    val totalNumRecs: Int,
    @SerializedName("title")
    val title: String?,
    @SerializedName("deepLinkUrl")
    val deepLinkUrl: String?
) {
    /**
     * Leaves filters, sorting, next-page URL, title and deep link null.
     */
    constructor(products: List<ShopProduct>?, totalNumRecs: Int) : this(products, null, null, null, totalNumRecs, null, null)
}
