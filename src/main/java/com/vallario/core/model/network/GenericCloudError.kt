/*
 * Decodes a JSON error body: an error code plus its error_description text.
 */
package com.vallario.core.model.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GenericCloudError(val error: String, @SerialName("error_description") val error_description: String)
