/*
 * Gson deserializer that maps an order status string onto OrderStatus, ignoring case by
 * upper-casing before matching.
 */
package com.vallario.core.model.order.temporal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.vallario.core.model.order.OrderStatus
import java.lang.reflect.Type

class OrderGsonSerializer : JsonDeserializer<OrderStatus> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): OrderStatus {
        // A null element becomes the empty string, which falls to CANCELLED like any unrecognised
        // text; the hyphenated PRE-LAUNCH maps to PRELAUNCH.
        return when (json?.asString?.uppercase() ?: "") {
            "PROCESSING" -> OrderStatus.PROCESSING
            "CANCELLED" -> OrderStatus.CANCELLED
            "COMPLETE" -> OrderStatus.COMPLETE
            "PRE-LAUNCH" -> OrderStatus.PRELAUNCH
            else -> OrderStatus.CANCELLED
        }
    }
}
