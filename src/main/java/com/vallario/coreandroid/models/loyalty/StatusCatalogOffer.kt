package com.vallario.coreandroid.models.loyalty

import com.google.gson.annotations.SerializedName

data class StatusCatalogOffer(
    @SerializedName("title") val title: String
)
