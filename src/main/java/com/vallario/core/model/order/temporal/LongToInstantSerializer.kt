/*
 * Gson deserializer that reads a JSON count of epoch seconds into a kotlinx Instant, scaled by
 * 1000 to milliseconds.
 */
package com.vallario.core.model.order.temporal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import kotlinx.datetime.Instant
import time.InstantProvider

class LongToInstantSerializer : JsonDeserializer<Instant> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Instant {
        // The JSON value is in seconds.
        val milliseconds = (json?.asLong ?: 0L) * 1000
        // For example 90 becomes 90000 ms; a missing element, zero or a negative count returns
        // InstantProvider.defaultInstant() instead.
        return if (milliseconds > 0) Instant.fromEpochMilliseconds(milliseconds) else InstantProvider.defaultInstant()
    }
}
