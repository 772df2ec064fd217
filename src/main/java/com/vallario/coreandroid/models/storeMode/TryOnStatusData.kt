package com.vallario.coreandroid.models.storeMode

/** View representation of [TryOnStatus] */
data class TryOnStatusData(
    var status: Status? = Status.RECEIVED,
    var statusMessage: String? = null,
    var statusTitle: String? = null,
    var statusSubTitle: String? = null
) {
    /**
     * TryOnStatus.Status.data maps each TryOnStatus.Status to one of these. The two enums are
     * declared in different orders, so ordinals do not line up.
     */
    enum class Status {
        /**
         * TryOn request has been received
         */
        RECEIVED,
        /**
         * TryOn request has been acknowledged
         */
        ACKNOWLEDGED,
        /**
         * Items have been picked, and are on the way
         */
        ON_THE_WAY,
        /**
         * TryOn flow has been completed
         */
        COMPLETED,
        /**
         * one or more items in tryon request out of stock
         */
        OUT_OF_STOCK,
        /**
         * client unknown error
         */
        UNKNOWN_ERROR
    }
}
