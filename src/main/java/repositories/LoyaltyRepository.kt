package repositories

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.vallario.coreandroid.models.loyalty.RewardsWallet
import com.vallario.coreandroid.models.loyalty.StatusCatalogOffer
import com.vallario.coreandroid.models.loyalty.StatusCatalogOffers
import com.vallario.coreandroid.models.loyalty.StatusLoyaltyInfo
import network.Api

/**
 * The member's loyalty program: status, rewards wallet and the rewards catalog.
 */
class LoyaltyRepository {
    fun status(): StatusLoyaltyInfo = Api.get("loyalty/status", StatusLoyaltyInfo::class.java)

    fun wallet(): List<RewardsWallet> = Api.get("loyalty/wallet", object : TypeToken<List<RewardsWallet>>() {}.type)

    fun offers(): StatusCatalogOffers = Api.get("loyalty/offers", StatusCatalogOffers::class.java)

    /** The page that redeems [offer], or null when it is no longer on offer. */
    fun offerLink(offer: StatusCatalogOffer): String? =
        Api.post<JsonObject>("loyalty/offers/${offer.offerId}/link", emptyMap<String, String>(), JsonObject::class.java)["link"]?.asString

    fun catalogLink(): String? = Api.get<JsonObject>("loyalty/catalog", JsonObject::class.java)["link"]?.asString
}
