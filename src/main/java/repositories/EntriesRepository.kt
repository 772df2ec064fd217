/*
 * Every method makes a blocking HTTP request through Api and reads one field of the JSON reply.
 * Callers must therefore run them off the main thread, for example inside Api.result, which turns
 * server and I/O failures into an AppError.
 */
package repositories

import com.google.gson.JsonObject
import com.vallario.coreandroid.models.StoreType
import com.vallario.coreandroid.models.reservations.ConfirmationStatus
import com.vallario.coreandroid.models.reservations.ReservationEntry
import com.vallario.coreandroid.models.reservations.ReservationEntryInfo
import com.vallario.coreandroid.models.reservations.ReservationEntrySubmit
import com.vallario.coreandroid.models.reservations.ReservationsStore
import com.vallario.coreandroid.models.reservations.StoreBanner
import network.Api

/**
 * The user's entries into reservation events.
 */
class EntriesRepository {

    /**
     * The reply is kept as a raw JsonObject so each caller can pick out its own field.
     */
    private fun post(path: String, body: Any): JsonObject = Api.post(path, body, JsonObject::class.java)

    /**
     * storeId is sent as "storeNumber". With Gson's default settings, null map values are left out
     * of the body.
     */
    fun sendVerificationCode(phoneNumber: String, eventId: Int?, size: String?, storeId: String?): Boolean =
        post("reservations/verification", mapOf("phoneNumber" to phoneNumber, "eventId" to eventId, "size" to size, "storeNumber" to storeId))["sent"].asBoolean

    fun verifyCode(phoneNumber: String, code: String): Boolean =
        post("reservations/verification/check", mapOf("phoneNumber" to phoneNumber, "code" to code))["verified"].asBoolean

    /**
     * The entry is turned into a JSON tree and the token is added to it, so the body holds the
     * entry's fields plus "token".
     */
    fun submitEntry(entry: ReservationEntry, token: String): ReservationEntrySubmit = Api.post(
        "reservations/entries", Api.gson.toJsonTree(entry).asJsonObject.apply { addProperty("token", token) }, ReservationEntrySubmit::class.java)

    /**
     * Sends only the changed values. Null ones are left out by Gson's defaults, as with the
     * verification request.
     */
    fun modifyEntry(entryId: String, phoneNumber: String?, size: String?, storeId: String?): Boolean = Api.put<JsonObject>(
        "reservations/entries/$entryId", mapOf("phoneNumber" to phoneNumber, "size" to size, "storeNumber" to storeId), JsonObject::class.java)["success"].asBoolean

    /** Whether the entry won. */
    fun revealEntry(entryId: String): Boolean = post("reservations/entries/$entryId/reveal", emptyMap<String, String>())["selected"].asBoolean

    /**
     * The constant's name goes out in lowercase with only its first letter capitalized, so a name
     * such as ABC is sent as "Abc". The reply is uppercased back for valueOf. A reply that names
     * no constant makes valueOf throw IllegalArgumentException.
     */
    fun updateConfirmationStatus(entryId: String, status: ConfirmationStatus): ConfirmationStatus = ConfirmationStatus.valueOf(
        post("reservations/entries/$entryId/confirmation", mapOf("status" to status.name.lowercase().replaceFirstChar { it.uppercase() }))["confirmationStatus"].asString.uppercase())

    /** The entry's store as a reservation store, or null when the entry names none. */
    fun getStoreForEntry(entryInfo: ReservationEntryInfo): ReservationsStore? = entryInfo.store?.let {
        // Finish Line and Macy's stores get their own banners. Every other store type falls back
        // to JD_SPORTS.
        val banner = when (it.type) {
            StoreType.FINISH_LINE -> StoreBanner.FINISH_LINE
            StoreType.MACYS -> StoreBanner.MACYS
            else -> StoreBanner.JD_SPORTS
        }
        // The name is set after construction because the constructor takes no name.
        ReservationsStore(banner, it.storeId, it.address1, it.zipCode, it.city, it.state).apply { name = it.name }
    }
}
