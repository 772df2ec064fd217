/*
 * Enumerates the four states an order status can take.
 */
package com.vallario.core.model.order

enum class OrderStatus {
    PROCESSING,
    COMPLETE,
    CANCELLED,
    PRELAUNCH,
}
