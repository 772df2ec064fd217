/*
 * Turns the containerData JSON value into a list of items and never returns null.
 */
package com.vallario.coreandroid.models.containers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class ContainerDataDeserializer : JsonDeserializer<List<ContainerData>> {

    // Accepts either a single object carrying a reflektionId or an array of container data items
    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): List<ContainerData> = when {
        // For example, {"reflektionId":"x"} yields a one-item list holding
        // ContainerData(reflektionId = "x") with all other fields null. Any other keys in that
        // object are ignored.
        element != null && element.isJsonObject && element.asJsonObject != null && element.asJsonObject.has("reflektionId") -> listOf(
            ContainerData(reflektionId = element.asJsonObject.get("reflektionId").asString)
        )

        // Each array element is deserialized through the context as ContainerData. An element is
        // skipped when the context gives null, and every element is skipped when the context
        // itself is null. A primitive, JSON null or an object without reflektionId falls through
        // to an empty list.
        element != null && element.isJsonArray && element.asJsonArray != null -> element.asJsonArray?.let { jsonArray ->
            mutableListOf<ContainerData>().apply {
                jsonArray.forEach { itemJson ->
                    context?.deserialize<ContainerData>(itemJson, ContainerData::class.java)?.let { data ->
                        this.add(data)
                    }
                }
            }
        } ?: emptyList()

        else -> emptyList()
    }
}
