/*
 * Describes a content block decoded by kotlinx.serialization: snake_case JSON keys map to the
 * properties, and keys missing from the input fall back to empty-string defaults.
 */
package com.vallario.core.model.braze

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContentBlock(
    @SerialName("content_block_id")
    val contentBlockId: String = "",
    @SerialName("content_type")
    val contentType: String? = "",
    @SerialName("created_at")
    val createdAt: String? = "",
    @SerialName("last_edited")
    val lastEdited: String? = "",
    val name: String? = "",
    val content: String = "",
    val description: String? = "",
    val customerId: String? = ""
){
  companion object{
    /**
     * Shared as a compile-time constant; its text is an HTML comment.
     */
    const val contentBlockKey = "<!-- CONTENT BLOCK -->"
  }
}
