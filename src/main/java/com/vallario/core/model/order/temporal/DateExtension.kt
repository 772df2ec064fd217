package com.vallario.core.model.order.temporal

import java.util.Date

// Treats the stored time value as seconds and converts it to milliseconds.
fun Date.toDateFromSeconds(): Date {
    // For example, a stored time of 90 becomes 90000 milliseconds.
    return Date(this.time * 1000)
}
