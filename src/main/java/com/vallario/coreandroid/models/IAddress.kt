package com.vallario.coreandroid.models

/**
 * Display lines for an address. Each method returns non-null text.
 */
interface IAddress {
  fun getFullName(): String
  fun getFullAddressLine1(): String
  fun getFullAddressLine2(): String
}
