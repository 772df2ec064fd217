/*
 * Pairs a text description with the store's Address for pickup.
 */
package com.vallario.core.model.store

import com.vallario.core.model.address.Address

data class StorePickupDetail(
    val description: String,
    val storeAddress: Address
)
