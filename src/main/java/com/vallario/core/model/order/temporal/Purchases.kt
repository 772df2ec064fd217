/*
 * Gson wrapper for the JSON orders array; both the list and each entry in it may be null.
 */
package com.vallario.core.model.order.temporal

import com.google.gson.annotations.SerializedName

class Purchases {

    @SerializedName("orders")
    var purchases: List<Purchase?>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Purchases) return false
        if (purchases != other.purchases) return false

        return true
    }

    /**
     * A null list hashes to 0 through the Any?.hashCode extension.
     */
    override fun hashCode(): Int {
        return purchases.hashCode()
    }

    override fun toString(): String {
        return "Purchases(purchases=$purchases)"
    }

}
