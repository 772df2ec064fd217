/*
 * Models a brand preference for JSON mapping through both Gson and kotlinx serialization, and
 * gives BaseModel a fixed placeholder instance.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class BrandPreference(

    @SerializedName("preferenceId")
    val preferenceId: String,

    @SerializedName("brandVendorIds")
    val brandVendorIds: List<String>,

    @SerializedName("description")
    val description: String

): BaseModel {
    /**
     * Fills every field with fixed dummy text and three dummy vendor ids.
     */
    constructor() : this(
        "dummy preference Id",
        listOf("dummy vendor id1","dummy vendor id2","dummy vendor id3"),
        "dummy description"
    )

    /**
     * Builds a fresh placeholder on each call.
     */
    override fun getStub(): BaseModel {
        return BrandPreference()
    }
}
