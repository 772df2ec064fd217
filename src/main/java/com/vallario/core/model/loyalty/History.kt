package com.vallario.core.model.loyalty

/**
 * Represents loyalty points history with optional amount and source type
 * @property pointsDateTime The date and time when the points transaction occurred
 * @property description The description or details of the points transaction
 * @property amount The numeric amount of points involved in the transaction
 * @property amountText The formatted text representation of the amount
 * @property balance The points balance text for this transaction
 * @property fascia The source type of the loyalty transaction (FINL, JDSP, MACY, etc.)
 */
data class History(
    val pointsDateTime: String,
    val description: String?,
    val amount: Int,
    val amountText: String,
    val balance: String,
    val fascia: HistorySourceType
)
