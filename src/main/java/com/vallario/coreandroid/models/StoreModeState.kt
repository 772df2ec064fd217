package com.vallario.coreandroid.models

/**
 * Where the user is in store mode: out of any store, in a store, or waiting on a try-on there.
 */
sealed class StoreModeState(val storeConfig: StoreConfig?) {
    object OutOfStore : StoreModeState(null)
    class InStore(storeConfig: StoreConfig) : StoreModeState(storeConfig)
    class StoreTryOn(storeConfig: StoreConfig) : StoreModeState(storeConfig)
}
