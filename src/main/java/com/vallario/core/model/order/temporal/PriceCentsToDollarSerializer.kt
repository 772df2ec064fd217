package com.vallario.core.model.order.temporal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads an amount in cents and gives it in dollars, so 1999 becomes 19.99; a missing value is 0.
 */
class PriceCentsToDollarSerializer : JsonDeserializer<Double> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Double {
        if (json == null || json.isJsonNull) return 0.0
        return json.asDouble / 100
    }
}
