package c7

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallario.coreandroid.models.loyalty.StatusCatalogOffer
import kotlinx.coroutines.launch
import network.Api
import repositories.LoyaltyRepository

/**
 * The rewards catalog: its offers, and the links that redeem an offer or open the whole catalog
 * (a link, null when there is none, or an AppError).
 */
class RewardsCatalogViewModel(private val loyaltyRepository: LoyaltyRepository) : ViewModel() {
    private val offers = MutableLiveData<Any?>()
    private val rewardLink = MutableLiveData<Any?>()
    private val catalogLink = MutableLiveData<Any?>()

    fun offers(): LiveData<Any?> = offers
    fun rewardLink(): LiveData<Any?> = rewardLink
    fun catalogLink(): LiveData<Any?> = catalogLink

    fun loadOffers() {
        viewModelScope.launch { offers.value = Api.result { loyaltyRepository.offers().offers } }
    }

    fun selectOffer(offer: StatusCatalogOffer) {
        viewModelScope.launch { rewardLink.value = Api.result { loyaltyRepository.offerLink(offer) } }
    }

    fun viewAllOffers() {
        viewModelScope.launch { catalogLink.value = Api.result { loyaltyRepository.catalogLink() } }
    }
}
