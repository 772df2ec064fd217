/*
 * Gson deserializer that lower-cases a string in the default locale, then upper-cases its first
 * character; a null element yields the empty string.
 */
package com.vallario.core.model.order.temporal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Locale

class StringCapitalizeDeserializer : JsonDeserializer<String> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String {
        return json?.asString?.lowercase(Locale.getDefault())?.capitalize() ?: ""
    }
}
