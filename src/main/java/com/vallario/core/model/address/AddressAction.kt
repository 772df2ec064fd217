/*
 * Sealed pair of actions, add or edit, each carrying a ProfileAddress.
 */
package com.vallario.core.model.address

sealed interface AddressAction {
    class Add(val address: ProfileAddress) : AddressAction
    class Edit(val address: ProfileAddress) : AddressAction
}
