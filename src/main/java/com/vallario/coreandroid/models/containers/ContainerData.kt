/*
 * Carries the fields of one container item, grouped by prefix into large, small and category
 * variants plus a reflektionId. Gson fills whichever keys the JSON supplies and leaves the rest
 * null.
 */
package com.vallario.coreandroid.models.containers

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so ContainerDataDeserializer can build an item with only
 * reflektionId set and leave every other field unset.
 */
data class ContainerData(

    @SerializedName("largeTitle")
    val largeTitle: String? = null,

    @SerializedName("largeSubTitle")
    val largeSubTitle: String? = null,

    @SerializedName("largeTrackingId")
    val largeTrackingId: String? = null,

    @SerializedName("largeLinkTarget")
    val largeLinkTarget: String? = null,

    @SerializedName("largeImageURL")
    val largeImageURL: String? = null,

    @SerializedName("smallTrackingId")
    val smallTrackingId: String? = null,

    @SerializedName("smallLinkTarget")
    val smallLinkTarget: String? = null,

    @SerializedName("smallImageURL")
    val smallImageURL: String? = null,

    @SerializedName("categoryTitle")
    val categoryTitle: String? = null,

    @SerializedName("categoryTrackingId")
    val categoryTrackingId: String? = null,

    @SerializedName("categoryLinkTarget")
    val categoryLinkTarget: String? = null,

    @SerializedName("categoryImageURL")
    val categoryImageURL: String? = null,

    @SerializedName("reflektionId")
    val reflektionId: String? = null
)
