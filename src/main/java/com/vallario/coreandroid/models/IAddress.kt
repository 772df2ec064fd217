/*
 * Exposes an address as a full name plus two full address lines.
 */
package com.vallario.coreandroid.models

interface IAddress {
  val fullName: String
  val fullAddressLine1: String
  val fullAddressLine2: String
}
