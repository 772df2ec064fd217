/*
 * Holds search filter selections as sixteen nullable values, each serialized by Gson under its own
 * field name. The secondary constructor builds one from a list of filter groups. Each group's
 * identifier is matched against RFKFilterKey, whose constant names equal the serialized names. The
 * group's value identifiers then become the RFKFilterValue stored on the matching property.
 * Properties that no group names stay null.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

/**
 * Properties are var so the secondary constructor can fill them in after delegating with every
 * field set to null.
 */
data class RFKFilter(

        @SerializedName("activities_list")
        var activitiesList: RFKFilterValue?,

        @SerializedName("brands")
        var brands: RFKFilterValue?,

        @SerializedName("category_names")
        var categoryNames: RFKFilterValue?,

        @SerializedName("colors")
        var colors: RFKFilterValue?,

        @SerializedName("free_shipping")
        var freeShipping: RFKFilterValue?,

        @SerializedName("genders")
        var genders: RFKFilterValue?,

        @SerializedName("price_facet")
        var price: RFKFilterValue?,

        @SerializedName("prod_id")
        var productId: RFKFilterValue?,

        @SerializedName("prod_team")
        var prodTeam: RFKFilterValue?,

        @SerializedName("product_type_list")
        var productTypeList: RFKFilterValue?,

        @SerializedName("review_count")
        var reviewCount: RFKFilterValue?,

        @SerializedName("review_rating")
        var reviewRating: RFKFilterValue?,

        @SerializedName("sale_flag")
        var saleFlag: RFKFilterValue?,

        @SerializedName("sizes")
        var sizes: RFKFilterValue?,

        @SerializedName("sku_facet_collection")
        var skuFacetCollection: RFKFilterValue?,

        @SerializedName("style_color")
        var styleColor: RFKFilterValue?
)
{
    /**
     * Builds a filter from the given filter groups; groups with an unknown key or without
     * any values are skipped, and only non-null value identifiers are kept.
     */
    constructor(filters: List<Filters>): this(
        activitiesList = null,
        brands = null,
        categoryNames = null,
        colors = null,
        freeShipping = null,
        genders = null,
        price = null,
        productId = null,
        prodTeam = null,
        productTypeList = null,
        reviewCount = null,
        reviewRating = null,
        saleFlag = null,
        sizes = null,
        skuFacetCollection = null,
        styleColor = null)
    {
        // Groups are applied in list order, so when two groups map to the same key the later one
        // overwrites the earlier.
        filters.forEach {
            // A null or unrecognised group identifier makes fromRaw return null and the group sets
            // nothing; for example "price" matches nothing, only "price_facet" does.
            val field = RFKFilterKey.fromRaw(it.identifier) ?: return@forEach
            val filterValues = it.all
            if (filterValues.isEmpty()) return@forEach

            // The emptiness check runs before mapNotNull, so a group whose values all have null
            // identifiers still sets its field, to a value holding an empty list.
            val value = RFKFilterValue(filterValues.mapNotNull { it.identifier })

            // Each of the sixteen constants has exactly one branch, which writes the property
            // carrying the same serialized name.
            when (field)
            {
                RFKFilterKey.activities_list -> activitiesList = value
                RFKFilterKey.brands -> brands = value
                RFKFilterKey.category_names -> categoryNames = value
                RFKFilterKey.colors -> colors = value
                RFKFilterKey.free_shipping -> freeShipping = value
                RFKFilterKey.genders -> genders = value
                RFKFilterKey.price_facet -> price = value
                RFKFilterKey.prod_id -> productId = value
                RFKFilterKey.prod_team -> prodTeam = value
                RFKFilterKey.product_type_list -> productTypeList = value
                RFKFilterKey.review_count -> reviewCount = value
                RFKFilterKey.review_rating -> reviewRating = value
                RFKFilterKey.sale_flag -> saleFlag = value
                RFKFilterKey.sizes -> sizes = value
                RFKFilterKey.sku_facet_collection -> skuFacetCollection = value
                RFKFilterKey.style_color -> styleColor = value
            }
        }
    }
}
