/*
 * Pairs a store number with an integer priority order for a customer's store preferences.
 */
package com.vallario.core.model.preferences

data class CustomerPreferenceStoresInput(
    val storeNumber: String,
    val priorityOrder: Int
)
