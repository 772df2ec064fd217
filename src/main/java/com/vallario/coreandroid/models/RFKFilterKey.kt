/*
 * Names the accepted filter keys, spelled exactly as RFKFilter's serialized names, and maps raw
 * strings back to constants.
 */
package com.vallario.coreandroid.models

enum class RFKFilterKey
{
    activities_list,
    brands,
    category_names,
    colors,
    free_shipping,
    genders,
    price_facet,
    prod_id,
    prod_team,
    product_type_list,
    review_count,
    review_rating,
    sale_flag,
    sizes,
    sku_facet_collection,
    style_color;

    companion object
    {
        fun fromRaw(raw: String?): RFKFilterKey?
        {
            // Matching is exact and case-sensitive, so "Brands" or a null raw value returns null.
            RFKFilterKey.values().forEach { if (it.toString() == raw) return it }
            return null
        }
    }
}
