/*
 * Holds the product-search facets that Gson fills from the JSON keys named in each SerializedName,
 * with a facet left null when its key is absent. The `all` list gathers the sixteen fields in
 * declaration order, `available` drops the nulls from it, and `keyFor` maps a facet object back to
 * its filter key string.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class RFKFacets(
        @SerializedName("activities_list") val activitiesList: RFKFacet?,
        @SerializedName("brands") val brands: RFKFacet?,
        @SerializedName("category_names") val categoryNames: RFKFacet?,
        @SerializedName("colors") val colors: RFKFacet?,
        @SerializedName("free_shipping") val freeShipping: RFKFacet?,
        @SerializedName("genders") val genders: RFKFacet?,
        @SerializedName("price_facet") val price: RFKFacet?,
        @SerializedName("prod_id") val productId: RFKFacet?,
        @SerializedName("prod_team") val prodTeam: RFKFacet?,
        @SerializedName("product_type_list") val productTypeList: RFKFacet?,
        @SerializedName("review_count") val reviewCount: RFKFacet?,
        @SerializedName("review_rating") val reviewRating: RFKFacet?,
        @SerializedName("sale_flag") val saleFlag: RFKFacet?,
        @SerializedName("sizes") val sizes: RFKFacet?,
        @SerializedName("sku_facet_collection") val skuFacetCollection: RFKFacet?,
        @SerializedName("style_color") val styleColor: RFKFacet?
) {

    /**
     * A getter, so the list is rebuilt on every read; nulls stay in so each field keeps a fixed
     * position.
     */
    val all: List<RFKFacet?>
        get() = listOf(activitiesList, brands, categoryNames, colors, freeShipping, genders,
                price, productId, prodTeam, productTypeList, reviewCount, reviewRating, saleFlag,
                sizes, skuFacetCollection, styleColor)

    /**
     * Keeps the order of `all` while skipping facets missing from the response.
     */
    val available: List<RFKFacet>
        get() = all.filterNotNull()

    /**
     * The `when` compares the argument with each field in turn using equality, so the first field
     * equal to it decides the key. A facet equal to none of them gives null.
     */
    fun keyFor(facet: RFKFacet): String? {
        return when (facet) {
            activitiesList -> RFKFilterKey.activities_list.toString()
            brands -> RFKFilterKey.brands.toString()
            categoryNames -> RFKFilterKey.category_names.toString()
            colors -> RFKFilterKey.colors.toString()
            freeShipping -> RFKFilterKey.free_shipping.toString()
            genders -> RFKFilterKey.genders.toString()
            // The `price` property maps to `price_facet`, its JSON name, not to its own name.
            price -> RFKFilterKey.price_facet.toString()
            productId -> RFKFilterKey.prod_id.toString()
            prodTeam -> RFKFilterKey.prod_team.toString()
            productTypeList -> RFKFilterKey.product_type_list.toString()
            reviewCount -> RFKFilterKey.review_count.toString()
            reviewRating -> RFKFilterKey.review_rating.toString()
            saleFlag -> RFKFilterKey.sale_flag.toString()
            sizes -> RFKFilterKey.sizes.toString()
            skuFacetCollection -> RFKFilterKey.sku_facet_collection.toString()
            styleColor -> RFKFilterKey.style_color.toString()
            else -> null
        }
    }

}
