/*
 * Summarises an order for Gson. The date is read through LongToInstantSerializer, and the status
 * through OrderGsonSerializer under the orderStatus key.
 */
package com.vallario.core.model.order

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.vallario.core.model.order.temporal.LongToInstantSerializer
import com.vallario.core.model.order.temporal.OrderGsonSerializer
import kotlinx.datetime.Instant

data class Order(
    @JsonAdapter(LongToInstantSerializer::class)
    val orderDate: Instant,
    val orderNumber: String,
    @JsonAdapter(OrderGsonSerializer::class)
    @SerializedName("orderStatus")
    val orderStatus: OrderStatus,
)
