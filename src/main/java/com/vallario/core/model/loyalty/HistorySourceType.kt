package com.vallario.core.model.loyalty

/**
 * Represents the source type for loyalty transaction history.
 */
enum class HistorySourceType {
    /**
     * Source types; History and LoyaltyHistory both carry one as their fascia.
     */
    FINL,

    JDSP,

    MACY,

    REDEMPTION,

    POINTS
}
