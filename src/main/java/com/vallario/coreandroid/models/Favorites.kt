/*
 * Wraps the favorites list, which defaults to an empty list when built in Kotlin.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

data class Favorites(
    @SerializedName("favorites")
    val favorites: List<Favorite> = arrayListOf()
)
