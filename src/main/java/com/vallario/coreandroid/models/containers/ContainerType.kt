/*
 * Maps JSON container type names onto enum constants through Gson's SerializedName.
 */
package com.vallario.coreandroid.models.containers

import com.google.gson.annotations.SerializedName

enum class ContainerType {

    @SerializedName(value = "AppLargeSliderContainer")
    LARGE_SLIDER,

    @SerializedName(value = "AppSmallSliderContainer")
    SMALL_SLIDER,

    @SerializedName(value = "AppCategoryListContainer")
    CATEGORY_LIST,

    @SerializedName(value = "AppRecommendations")
    RECOMMENDATIONS,

    /**
     * Has no serialized name; Container uses it as its default type.
     */
    UNKNOWN
}
