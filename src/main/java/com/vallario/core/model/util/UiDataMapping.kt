/*
 * Maps loyalty data into display models. Instants become date strings in the device's time zone,
 * and point counts are converted with toInt, often then to text.
 */
package com.vallario.core.model.util

import com.vallario.core.model.loyalty.History
import com.vallario.core.model.loyalty.LoyaltyHistory
import com.vallario.core.model.loyalty.LoyaltyStatusData
import com.vallario.core.model.loyalty.Summary
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.datetime.Instant
import kotlinx.datetime.toJavaInstant

/**
 * Locale.US fixes the locale-dependent parts of the pattern. The zone is the system default at
 * call time, so one instant can format to different dates on different devices.
 */
fun Instant.formatInstant(pattern: String): String = DateTimeFormatter
    .ofPattern(pattern, Locale.US)
    .withZone(ZoneId.systemDefault())
    .format(this.toJavaInstant())

/**
 * amount and balance are narrowed with toInt before display; amountText is the same number as
 * amount, kept as text.
 */
private fun LoyaltyHistory.toHistory() = History(
    pointsDateTime = this.pointsDateTime.formatInstant("MM/dd/yy"),
    description = this.description,
    amount = this.amount.toInt(),
    amountText = this.amount.toInt().toString(),
    balance = this.balance.toInt().toString(),
    fascia = this.fascia
)

/**
 * Reverses the list before mapping, so the last entry comes first. A null list gives an empty
 * list.
 */
fun List<LoyaltyHistory>?.toHistoryList() = (this?.reversed() ?: emptyList()).map { history ->
    history.toHistory()
}

fun LoyaltyStatusData.toSummary(fullName: String) = Summary(
    fullName = fullName,
    loyaltyNumber = this.loyaltyNumber,
    currentStatusTier = this.currentTierId,
    pointsUntilTierMaintenance = this.pointsUntilTierMaintenance.toInt(),
    pointsUntilNextTier = this.pointsUntilNextTier.toInt(),
    pointsBalance = this.availablePointsBalance.toInt().toString(),
    pointsExpirationDate = this.datePointProgressExpires.formatInstant("MM/dd/yyyy")
)
