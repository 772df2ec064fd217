package repositories

import com.vallario.coreandroid.models.GimbalVisit
import com.vallario.coreandroid.models.StoreConfig
import com.vallario.coreandroid.models.StoreProductDetails
import com.vallario.coreandroid.models.storeMode.StoreModeData
import com.vallario.coreandroid.models.storeMode.TryOnStatus
import dao.StoreConfigDao
import network.Api

/**
 * In-store mode: the configuration of the store the user visits (kept in the app's database),
 * the products scanned there and the try-on requests sent from there.
 */
class StoreModeRepository(private val dao: StoreConfigDao) {

    fun currentConfig(): StoreConfig? = dao.getCurrent()

    /** A visit to a place that runs store mode loads and keeps that store's configuration. */
    fun onVisit(visit: GimbalVisit): StoreConfig? {
        val storeNumber = visit.storeNumber?.takeIf { visit.storeMode && it.isNotEmpty() } ?: return null
        val config = Api.get<StoreConfig>("storemode/stores/$storeNumber/config", StoreConfig::class.java).copy(
            visitedPlaceName = visit.name, arrivalTimeInMilliseconds = visit.arrivalTimeInSeconds * 1000,
            storeModeData = StoreModeData(visitStart = visit.arrivalTimeInSeconds.toInt(), storeNumber = storeNumber, placeName = visit.name))
        return config.copy(id = dao.save(config).toInt())
    }

    fun product(storeNumber: String, code: String): StoreProductDetails =
        Api.get("storemode/stores/$storeNumber/products/$code", StoreProductDetails::class.java)

    /** Sends a try-on request for [product] to the pickup location [locationId]; keeps it as the current one. */
    fun requestTryOn(product: StoreProductDetails, locationId: String): TryOnStatus {
        val status = Api.post<TryOnStatus>("storemode/tryons",
            mapOf("storeNumber" to product.storeNumber, "productId" to product.productId, "locationID" to locationId), TryOnStatus::class.java)
        currentConfig()?.let { config ->
            dao.save(config.copy(storeModeData = (config.storeModeData ?: StoreModeData()).copy(currentTryOnStatus = status, tryOnProductDisplayName = product.name)))
        }
        return status
    }

    /** Asks the server for the current try-on's status and keeps it; gives the configuration. */
    fun refreshTryOn(): StoreConfig? {
        val config = currentConfig() ?: return null
        val tryOn = config.storeModeData?.currentTryOnStatus ?: return config
        if (tryOn.status in FINAL_STATUSES) return config
        val status = Api.get<TryOnStatus>("storemode/tryons/${tryOn.tryOnId}", TryOnStatus::class.java)
        if (status.rawStatus == tryOn.rawStatus) return config
        val updated = config.copy(storeModeData = config.storeModeData!!.copy(currentTryOnStatus = status))
        dao.save(updated)
        return updated
    }

    private companion object {
        /** Statuses a try-on request no longer moves on from. */
        val FINAL_STATUSES = setOf(TryOnStatus.Status.FULFILLED, TryOnStatus.Status.NOT_FOUND, TryOnStatus.Status.ERROR)
    }
}
