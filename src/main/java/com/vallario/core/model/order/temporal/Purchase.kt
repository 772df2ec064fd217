/*
 * Gson-bound summary of one order, holding its date, status and id as strings, with equality and
 * hashing over all three fields.
 */
package com.vallario.core.model.order.temporal

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

class Purchase {

    var orderDate: String = ""

    /**
     * The orderStatus key passes through StringCapitalizeDeserializer, so 'SHIPPED' is stored and
     * compared as 'Shipped'.
     */
    @JsonAdapter(StringCapitalizeDeserializer::class)
    @SerializedName("orderStatus")
    var purchaseStatus: String = ""

    @SerializedName("orderId")
    var purchaseId: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Purchase) return false
        if (orderDate != other.orderDate) return false
        if (purchaseStatus != other.purchaseStatus) return false
        if (purchaseId != other.purchaseId) return false

        return true
    }

    /**
     * Hashes the fields in the same order equals compares them, so equal purchases always share a
     * hash.
     */
    override fun hashCode(): Int {
        var result = orderDate.hashCode()
        result = 31 * result + purchaseStatus.hashCode()
        result = 31 * result + purchaseId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Purchase(orderDate=$orderDate, purchaseStatus=$purchaseStatus, purchaseId=$purchaseId)"
    }

}
