/*
 * Read-only display strings for an address, which Address builds from its own fields.
 */
package com.vallario.core.model.address

interface IAddress {

    val fullName: String

    val streetAddress: String

    val cityStateZip: String

}
