/*
 * Copies only city, state and postalCode into a UPSZipStateAddress.
 */
@file:JvmName("AddressKt")

package com.vallario.coreandroid.models

fun Address.toUPSZipStateAddress() = UPSZipStateAddress(city, state, postalCode)
