/*
 * Parses pre-order status text regardless of case, mapping null or unknown names to NONE.
 */
package com.vallario.core.model.order

/**
 * Pre-order status enum.
 */
enum class PreOrderStatus {
    SHIPPED,
    CANCELLED,
    PREORDER,
    NONE,
    ;

    companion object {
        fun parse(value: String?): PreOrderStatus =
            try {
                // "shipped" uppercases to SHIPPED, while "late" makes valueOf throw and is caught
                // as NONE.
                value?.uppercase()?.let { valueOf(it) } ?: NONE
            } catch (_: Exception) {
                NONE
            }
    }
}
