/*
 * Wraps the top-level container list with checks for whether it is empty.
 */
package com.vallario.coreandroid.models.containers

import com.google.gson.annotations.SerializedName

data class ContainersInfo(

    @SerializedName("containerItems")
    val containerItems: List<Container>? = null
) {
    /**
     * A missing list and an empty list both count as empty.
     */
    val isEmpty: Boolean
        get() = containerItems.isNullOrEmpty()

    val isNotEmpty: Boolean
        get() = !isEmpty
}
