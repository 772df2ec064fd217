package com.vallario.coreandroid.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

/**
 * Turns a server date (epoch seconds, an ISO date-time or an ISO date) into "MM/dd/yyyy" text.
 * Text that is no date is kept as it came; a missing value becomes "".
 */
class DatesDeserializer : JsonDeserializer<String> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String {
        if (json == null || json.isJsonNull) return ""
        val primitive = json.asJsonPrimitive
        val date = try {
            when {
                primitive.isNumber -> Instant.ofEpochSecond(primitive.asLong).atZone(ZoneId.systemDefault()).toLocalDate()
                primitive.asString.length > 10 -> OffsetDateTime.parse(primitive.asString).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate()
                else -> LocalDate.parse(primitive.asString)
            }
        } catch (e: DateTimeParseException) {
            return primitive.asString
        }
        return date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US))
    }
}
