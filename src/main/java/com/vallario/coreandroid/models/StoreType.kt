/*
 * Lists store brands, and Gson maps each JSON string, such as "finishLine", to its constant.
 */
package com.vallario.coreandroid.models

import com.google.gson.annotations.SerializedName

enum class StoreType {
    @SerializedName("VallaRio")
    VallaRio,

    @SerializedName("JDSP")
    JDSP,

    @SerializedName("finishLine")
    FINISH_LINE,

    @SerializedName("macys")
    MACYS
}
