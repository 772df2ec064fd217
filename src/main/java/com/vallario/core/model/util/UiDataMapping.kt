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
import ll.q_2

/**
 * Output depends on the device's default time zone, so the same instant can show a different day
 * on devices in other zones; Locale.US fixes the locale-dependent parts of the pattern.
 */
fun Instant.formatInstant(patter: String): String = DateTimeFormatter
    .ofPattern(patter, Locale.US)
    .withZone(ZoneId.systemDefault())
    .format(this.toJavaInstant())

/**
 * amount and balance are narrowed with toInt before display; pointValue is the same number as
 * amount, kept as text.
 */
private fun LoyaltyHistory.toHistory() = History(
    date = this.pointsDateTime.formatInstant("MM/dd/yy"),
    description = this.description,
    amount = this.amount.toInt(),
    pointValue = this.amount.toInt().toString(),
    accountBalance = this.balance.toInt().toString(),
    store = this.fascia
)

/**
 * A null list gives an empty list rather than null.
 */
fun List<LoyaltyHistory>?.toHistoryList() = (this?.let { q_2.W(it) } ?: emptyList()).map { history ->
    history.toHistory()
}

/**
 * Point figures are narrowed with toInt; this date uses a four-digit year, unlike the two-digit
 * year in history rows.
 */
fun LoyaltyStatusData.toSummary(fullName: String) = Summary(
    name = fullName,
    number = this.loyaltyNumber,
    currentMembershipTier = this.currentTierId,
    maintenanceSpend = this.pointsUntilTierMaintenance.toInt(),
    nextTierThreshold = this.pointsUntilNextTier.toInt(),
    points = this.availablePointsBalance.toInt().toString(),
    dateOfFirstPurchase = this.datePointProgressExpires.formatInstant("MM/dd/yyyy")
)
