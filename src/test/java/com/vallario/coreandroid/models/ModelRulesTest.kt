/*
 * Pins the rules of the data models: session headers and expiry, store hours, the preferred store,
 * parcel round trips, price cents, search filters, Gson adapters, reservation entry types, try-on
 * statuses, address equality and loyalty summaries. Each test builds values directly and compares
 * them with fixed expectations. store and entry supply shared fixtures, and roundTrip exercises
 * the Parcelable code. inLocale runs a block under a temporary default locale, so locale-sensitive
 * parsing can be checked and the locale then put back.
 */
package com.vallario.coreandroid.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.JsonAdapter
import com.vallario.core.model.loyalty.HistorySourceType
import com.vallario.core.model.loyalty.LoyaltyHistory
import com.vallario.core.model.loyalty.LoyaltyStats
import com.vallario.core.model.loyalty.LoyaltyStatusData
import com.vallario.core.model.loyalty.LoyaltyStatusTierType
import com.vallario.core.model.order.temporal.PriceCentsToDollarSerializer
import com.vallario.core.model.util.toHistoryList
import com.vallario.core.model.util.toSummary
import com.vallario.coreandroid.deserializer.DatesDeserializer
import com.vallario.coreandroid.models.reservations.ActiveReservationEntryType
import com.vallario.coreandroid.models.reservations.ConfirmationStatus
import com.vallario.coreandroid.models.reservations.PastReservationEntryType
import com.vallario.coreandroid.models.reservations.ReservationEntryInfo
import com.vallario.coreandroid.models.reservations.ReservationEntryType
import com.vallario.coreandroid.models.loyalty.LoyaltyInfo
import com.vallario.coreandroid.models.storeMode.TryOnStatus
import com.vallario.coreandroid.models.storeMode.TryOnStatusData
import kotlinx.datetime.Instant
import okhttp3.Headers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {

    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Reading starts where writing stopped, so the position is rewound to 0 first. The parcel
        // is recycled only after the copy has been built.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    /** Runs [block] with the device set to [locale]. */
    private fun <T> inLocale(locale: Locale, block: () -> T): T {
        val before = Locale.getDefault()
        Locale.setDefault(locale)
        // finally restores the old locale even when the block throws, so a failed assertion cannot
        // leave later tests in the wrong locale.
        try {
            return block()
        } finally {
            Locale.setDefault(before)
        }
    }

    /**
     * A fixed store whose only varying parts are its hours string and type. The equality checks
     * rely on two calls with the same arguments producing equal stores.
     */
    private fun store(hours: String?, type: StoreType? = StoreType.JDSP) =
        Store("Mall", "0042", 40.5, -74.2, "Austin", "TX", 1.5, type, "1 Main St", null, "78701", "555", hours)

    @Test
    fun sessionTakesItsFieldsFromResponseHeadersAndExpiresByServerTime() {
        val session = Session.fromResponseHeaders(Headers.headersOf(
            "X-Session", "k1", "X-Cookie", "c1", "X-Session-Expires-At", "4102444800",
            "Date", "Wed, 16 Dec 2026 10:00:00 GMT", "X-JWT", " "), Session(jwt = "old"))
        assertEquals("k1", session.key)
        assertEquals("c1", session.cookie)
        assertEquals("old", session.jwt)
        // The server time is taken from the Date header, in milliseconds.
        assertEquals(1797415200000L, session.lastKnownServerTimestamp)
        assertFalse(session.hasExpired())
        // An expiry of 1797415100 s is 100 s before the server time of 1797415200000 ms, so the
        // session has expired. Expiry is judged against server time, not the device clock.
        assertTrue(session.copy(expirationTimestamp = 1797415100).hasExpired())
        // With no expiry header, the session counts as expired.
        assertTrue(Session.fromResponseHeaders(mapOf("X-Session" to "k2")).hasExpired())
    }

    @Test
    fun storeHoursAreSplitFormattedAndCompared() {
        // Whole hours drop their minutes, so 10:00 AM becomes 10 AM, while the closing 09:30 PM
        // keeps them.
        assertEquals("10 AM", store("10:00 AM - 09:30 PM").getOpenHour())
        assertEquals("09:30 PM", store("10:00 AM - 09:30 PM").getCloseHour())
        // A string without a " - " separator has no closing hour, and null hours give no opening
        // hour.
        assertEquals("", store("10:00 AM").getCloseHour())
        assertEquals("", store(null).getOpenHour())
        // A day-long range must report open; the Date check lets the assertion pass during 23:59,
        // where the range's end is reached. The next line starts without minutes, and the one
        // after parses under a Chinese locale, so AM/PM parsing must not follow the device
        // language.
        assertTrue(store("12:00 AM - 11:59 PM").isStoreOpen() || Date().toString().contains("23:59"))
        assertTrue(store("12 AM - 11:59 PM").isStoreOpen() || Date().toString().contains("23:59"))
        assertTrue(inLocale(Locale.CHINA) { store("12:00 AM - 11:59 PM").isStoreOpen() } || Date().toString().contains("23:59"))
        // A missing closing hour, or times that cannot be parsed, mean closed rather than an
        // exception.
        assertFalse(store("10:00 AM").isStoreOpen())
        assertFalse(store("never - ever").isStoreOpen())
    }

    @Test
    fun aPreferredStoreIsSavedAndReadBack() {
        // No preferred store exists at the start. After setPreferred, the stored store reads back
        // equal to a freshly built copy.
        assertFalse(Store.hasPreferredStore())
        store("9 AM - 5 PM").setPreferred()
        assertTrue(Store.hasPreferredStore())
        assertEquals(store("9 AM - 5 PM"), Store.preferred)
    }

    @Test
    fun parcelsKeepTheirRules() {
        // A store written with a null type comes back as FINISH_LINE, so reading fills in that
        // default.
        assertEquals(StoreType.FINISH_LINE, roundTrip(store("x", type = null), Store.CREATOR).type)
        assertEquals(store("x"), roundTrip(store("x"), Store.CREATOR))
        val entry = entry(revealed = true, selected = true, status = "Confirmed")
        assertEquals(entry, roundTrip(entry, ReservationEntryInfo.CREATOR))
    }

    @Test
    fun pricesAreFormattedAndParsedInCents() {
        val price = Price(1999, 1250, true, false)
        // 1999 cents formats as "$19.99", and 1250 as "12.50" without the sign. cents parses back
        // with one fraction digit meaning tens of cents: "12.5" is 1250, "12.05" is 1205 and "12"
        // is 1200.
        assertEquals("$19.99", price.price)
        assertEquals("12.50", price.rawFinalPrice)
        assertEquals(1250, Price.cents("12.5"))
        assertEquals(1205, Price.cents("12.05"))
        assertEquals(1200, Price.cents("12"))
    }

    @Test
    fun rfkFilterTakesKnownNonEmptyGroupsAndTheLastOneWins() {
        // A group is taken only if its name is known and it has values. A repeated name replaces
        // the earlier group, so brands ends as adidas alone.
        val filter = RFKFilter(listOf(
            Filters("brands", listOf(Filters.Value("nike"), Filters.Value(null))),
            Filters("colors", emptyList()),
            Filters("unknown", listOf(Filters.Value("x"))),
            Filters("brands", listOf(Filters.Value("adidas")))))
        assertEquals(RFKFilterValue(listOf("adidas")), filter.brands)
        // colors had an empty list, so it stays null, and null fields are left out of the Gson
        // output.
        assertNull(filter.colors)
        assertEquals("""{"brands":{"value":["adidas"]}}""", Gson().toJson(filter))
    }

    /**
     * Carrier for the field-level adapters under test; each property picks its adapter through its
     * annotation.
     */
    private class Amounts(
        @JsonAdapter(PriceCentsToDollarSerializer::class) val total: Double,
        @JsonAdapter(DatesDeserializer::class) val day: String,
        @JsonAdapter(DatesDeserializer::class) val when_: String,
        @JsonAdapter(DatesDeserializer::class) val raw: String,
    )

    @Test
    fun deserializersConvertCentsAndDates() {
        /**
         * Fixed to UTC so that epoch seconds convert to the same day on any machine.
         */
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val amounts = Gson().fromJson("""{"total":1999,"day":"2026-12-16","when_":1797415200,"raw":"soon"}""", Amounts::class.java)
        /**
         * 1999 cents become 19.99. Both ISO day text and epoch seconds come out as month/day/year,
         * and text that is not a date passes through unchanged.
         */
        assertEquals(19.99, amounts.total, 0.0001)
        assertEquals("12/16/2026", amounts.day)
        assertEquals("12/16/2026", amounts.when_)
        assertEquals("soon", amounts.raw)
    }

    /**
     * Builds a reservation entry around event 7. closes is the event's close time in ms (default
     * 0), and expires defaults to 4102444800.
     */
    private fun entry(revealed: Boolean, selected: Boolean, status: String, closes: Long = 0, expires: Long = 4102444800) = ReservationEntryInfo(
        revealed, "9-5", selected, false, "", status, "10", "555", "p", "s", "c", expires,
        ShopDropProduct(ReservationEvent(7, Date(closes), true, false), 1797415200), store("x"), 1, "e-1", "Ann", "Lee")

    private fun subtype(info: ReservationEntryInfo): Pair<Class<out ReservationEntryType>?, ReservationEntryType.Subtype?> {
        // A fixed server date makes the type choice depend on that date instead of the current
        // clock.
        info.lastServerDate = Date(1797415200000)
        return info.type?.javaClass to info.type?.getSubtype()
    }

    @Test
    fun reservationEntriesAreSortedIntoTypes() {
        assertEquals(ConfirmationStatus.NONE, entry(false, false, "").confirmationStatus)
        // The cases, in order: not revealed but selected is an active unrevealed winner, and not
        // revealed with the event closing after the server date is an active countdown. Revealed
        // and not selected is a lost raffle, and a Declined status is an expired entry. A
        // revealed, selected, Confirmed entry with an active pickup pass is TODAY.
        assertEquals(ActiveReservationEntryType::class.java to ReservationEntryType.Subtype.UNREVEALED_WINNER, subtype(entry(false, true, "None")))
        assertEquals(ActiveReservationEntryType::class.java to ReservationEntryType.Subtype.COUNTDOWN, subtype(entry(false, false, "None", closes = 4102444800000)))
        assertEquals(PastReservationEntryType::class.java to ReservationEntryType.Subtype.RAFFLE_LOST, subtype(entry(true, false, "None")))
        assertEquals(PastReservationEntryType::class.java to ReservationEntryType.Subtype.EXPIRED_ENTRY, subtype(entry(false, false, "Declined")))
        assertEquals(ReservationEntryType.Subtype.TODAY, subtype(entry(true, true, "Confirmed").apply { pickupPassActive = true }).second)
        // Read without setting lastServerDate, an unrevealed, unselected entry whose event closed
        // at 0 has no type.
        assertNull(entry(false, false, "None").type)
    }

    @Test
    fun tryOnStatusesMapToTheirTexts() {
        // The raw "picked" maps to PICKED, whose data carries ON_THE_WAY and the title "On the
        // way"; ERROR has no title.
        val status = TryOnStatus("t-1", "Fitting room", "picked")
        assertEquals(TryOnStatus.Status.PICKED, status.status)
        assertEquals(TryOnStatusData.Status.ON_THE_WAY, status.status.data.status)
        assertEquals("On the way", status.status.data.statusTitle)
        assertNull(TryOnStatus.Status.ERROR.data.statusTitle)
        // Under Turkish case rules "i" upper-cases to a dotted capital, so this checks that the
        // status lookup still finds PICKED in that locale.
        assertEquals(TryOnStatus.Status.PICKED, inLocale(Locale("tr", "TR")) { TryOnStatus("t-2", null, "picked").status })
    }

    @Test
    fun addressesThatAreEqualHashAlike() {
        val core = com.vallario.core.model.address.Address.createFull("Ann", "Lee", "1 Oak St", "", "", "Austin", "TX", "78701", "555", "a@x.com", "Home", true, false, true)
        // A set of size 1 means the values are equal and hash alike: address3, email, primary,
        // sameAsBilling and isResidential take no part in equality.
        assertEquals(1, setOf(core, core.copy(address3 = "Rear", emailAddress = "b@x.com", primary = false, sameAsBilling = true, isResidential = false)).size)
        val profile = com.vallario.core.model.address.ProfileAddress.createFromFields("Ann", "Lee", "1 Oak St", "", "", "Austin", "TX", "78701", "555", "a@x.com", "Home", true, false, true, true)
        assertEquals(1, setOf(profile, profile.copy(address3 = "Rear", emailAddress = "b@x.com", sameAsBilling = true, isResidential = false)).size)
        val plain = Address("Home", "Ann", "Lee", "1 Oak St", null, null, "Austin", "TX", "78701", "555", "a@x.com", true, false)
        // For the plain Address, a null and an empty address2 count as the same.
        assertEquals(1, setOf(plain, plain.copy(address2 = "", emailAddress = "b@x.com", primary = false, sameAsBilling = true)).size)
    }

    @Test
    fun loyaltyDataMapsToSummaryAndHistoryRows() {
        val history = listOf(
            LoyaltyHistory(Instant.parse("2026-01-02T12:00:00Z"), "Shoes", 120.7, 300.0, HistorySourceType.JDSP),
            LoyaltyHistory(Instant.parse("2026-03-04T12:00:00Z"), "Socks", 10.0, 310.0, HistorySourceType.FINL))
        val data = LoyaltyStatusData("L-1", "C-1", "Ann", LoyaltyStatusTierType.GA_STATUS, "GA", 50.5, 20.0,
            Instant.parse("2027-01-31T12:00:00Z"), 310.9, false, false, history, 
            LoyaltyStats("1", "GA", Instant.DISTANT_FUTURE, "500", "A", "250", "250", "20", Instant.DISTANT_FUTURE))
        val summary = data.toSummary("Ann Lee")
        assertEquals("Ann Lee", summary.fullName)
        // 310.9 points show as "310" and 50.5 points to the next tier as 50, so fractions are
        // dropped.
        assertEquals("310", summary.pointsBalance)
        assertEquals(50, summary.pointsUntilNextTier)
        assertEquals("01/31/2027", summary.pointsExpirationDate)
        val rows = history.toHistoryList()
        // History rows come newest first, and an amount of 120.7 shows as "120".
        assertEquals(listOf("Socks", "Shoes"), rows.map { it.description })
        assertEquals("120", rows[1].amountText)
        // A null history gives an empty list.
        assertEquals(emptyList<Any>(), null.toHistoryList())
        // The program is NONE without a statusLoyaltyInfo object, and STATUS when one is present,
        // even if it is empty.
        assertEquals(LoyaltyInfo.Program.NONE, Gson().fromJson("{}", LoyaltyInfo::class.java).program)
        assertEquals(LoyaltyInfo.Program.STATUS, Gson().fromJson("{\"statusLoyaltyInfo\": {}}", LoyaltyInfo::class.java).program)
    }
}
