package repositories

import f8.AppHolder

/**
 * The repositories the screens use, each made once.
 */
class Dependencies {
    val storeProvider by lazy { StoreRepository() }
    val reservationProvider by lazy { ReservationProvider(AppHolder.context) }
}
