/*
 * Three confirmation states, each with a label that is not stored as a property.
 */
package com.vallario.coreandroid.models.reservations

enum class ConfirmationStatus(displayName: String) {
    NONE("None"),
    CONFIRMED("Confirmed"),
    DECLINED("Declined")
}
