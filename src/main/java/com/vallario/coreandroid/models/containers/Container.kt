/*
 * Holds one parsed container: its type, an optional title and its item list, which
 * ContainerDataDeserializer reads instead of Gson's default list handling.
 */
package com.vallario.coreandroid.models.containers

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Container(

    @SerializedName("containerType")
    val containerType: ContainerType? = ContainerType.UNKNOWN,

    @SerializedName("containerTitle")
    val containerTitle: String? = null,

    @SerializedName("containerData")
    @JsonAdapter(ContainerDataDeserializer::class)
    val containerData: List<ContainerData>? = null
)
