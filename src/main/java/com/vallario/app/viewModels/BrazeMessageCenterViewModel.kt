/*
 * Keeps a message-center screen's state in a SavedStateHandle, with the mapped cards, an edit flag
 * and a loading flag each exposed as a StateFlow. A Braze content-card subscriber registered in
 * init receives updates, maps them to MessageCenterCard objects and stores them, then clears
 * loading; onCleared unregisters it. User actions look up the cached Braze card with the same id,
 * change it or log to it, then request a refresh, whose result comes back through the same
 * subscriber. A selection survives a refresh because mapping copies isSelected from the stored
 * card with the same id.
 */
package com.vallario.app.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import com.braze.Braze
import com.braze.coroutine.BrazeCoroutineScope
import com.braze.events.ContentCardsUpdatedEvent
import com.braze.events.IEventSubscriber
import com.braze.models.cards.Card
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import messagecenter.MessageCenterCard
import messagecenter.createMessageCenterCard
import repositories.BrazeRepository

class BrazeMessageCenterViewModel(
    application: Application,
    private val stateHandle: SavedStateHandle,
    private val braze: Braze,
    private val brazeRepository: BrazeRepository
) : AndroidViewModel(application) {

    /**
     * Null when the saved state has no "cid" entry.
     */
    val contentId = stateHandle.get<String>("cid")

    val cardsFlow = stateHandle.getStateFlow(key = "KEY_CARD", initialValue = emptyList<MessageCenterCard>())

    val editableFlow = stateHandle.getStateFlow(key = "KEY_IS_EDITABLE", initialValue = false)

    val loadingFlow = stateHandle.getStateFlow(key = "KEY_IS_LOADING", initialValue = true)

    /**
     * A plain field rather than saved state, so it is not restored from the handle; only setReady
     * changes it.
     */
    private var ready = true

    val isReady: Boolean
        get() = ready

    val isEditable: Boolean
        get() = editableFlow.value

    val rawCards: List<MessageCenterCard>
        get() = cardsFlow.value

    /**
     * The cards selected on the screen; the bulk actions below act only on these.
     */
    private val flaggedRawCards: List<MessageCenterCard>
        get() = rawCards.filter { it.isSelected }

    private val contentCardsSubscriber = IEventSubscriber<ContentCardsUpdatedEvent> {
        // The work runs on the main thread, where the screen also reads and writes the saved
        // state, and loading is cleared only after the new cards are stored.
        BrazeCoroutineScope.launch(Dispatchers.Main) {
            saveCards(it.allCards.mapCards)
            setLoading(false)
        }
    }

    init {
        // Removing before subscribing leaves this subscriber registered once for content card
        // updates.
        braze.removeSingleSubscription(contentCardsSubscriber, ContentCardsUpdatedEvent::class.java)
        braze.subscribeToContentCardsUpdates(contentCardsSubscriber)
    }

    private fun setLoading(value: Boolean) = stateHandle.set("KEY_IS_LOADING", value)

    private val List<Card>.mapCards: List<Any>
        get() {
            // Dismissed and removed cards are dropped. Each remaining card is built with the
            // current edit flag and takes isSelected from the stored card with the same id, or
            // false when no stored card matches.
            return this.filter { !it.isDismissed && !it.isRemoved }.map {
                val nonBrazeCard = rawCards.firstOrNull { brazeCard -> brazeCard.id == it.id }
                createMessageCenterCard(it, isEditable, nonBrazeCard?.isSelected ?: false)
            }
        }

    private fun findCard(rawCard: MessageCenterCard): Card? {
        // Null when Braze has no cached cards or none has this id; callers then skip the change.
        return Braze.getInstance(getApplication<Application>().applicationContext)
            .getCachedContentCards()
            ?.firstOrNull { it.id == rawCard.id }
    }

    private fun findRawCard(id: String): MessageCenterCard? {
        return rawCards.firstOrNull { it.id == id }
    }

    fun onCardClicked(card: MessageCenterCard) {
        findCard(card)?.logClick()
        braze.requestContentCardsRefresh(true)
    }

    fun onCardViewed(id: String) {
        braze.getCachedContentCards()?.firstOrNull { it.id == id }?.let {
            it.viewed = true
            it.logImpression()
        }
        braze.requestContentCardsRefresh(true)
    }

    fun markAllViewed() {
        flaggedRawCards.forEach { nonBrazeCard ->
            findCard(nonBrazeCard)?.viewed = true
        }
        braze.requestContentCardsRefresh(true)
    }

    fun loadCards(): List<Any>? {
        setLoading(true)
        // The refreshed cards arrive later through the subscriber, which also clears loading. The
        // value returned is the current cache mapped now, or null when there is no cache.
        braze.requestContentCardsRefresh(false)

        return braze.getCachedContentCards()?.mapCards
    }

    suspend fun loadContentBlock(contentBlockId: String): LiveData<*> {
        return brazeRepository.getContentBlock(contentBlockId).asLiveData()
    }

    fun saveCards(value: List<Any>) {
        if (isEditable) {
            // Leave edit mode once no card is still active
            val hasActiveCard = rawCards.any { nonBrazeCard ->
                val card = findCard(nonBrazeCard)
                // A stored card with no cached Braze card counts as active, because both flags
                // default to false. For example, with two stored cards that are both dismissed the
                // result is false and edit mode ends.
                val dismissed = card?.isDismissed ?: false
                val removed = card?.isRemoved ?: false
                !dismissed && !removed
            }

            if (!hasActiveCard) {
                setEditable(false)
            }
        }

        // The check above reads the previously stored cards, because the new list is only written
        // here.
        stateHandle["KEY_CARD"] = value
    }

    fun setEditable(value: Boolean) = stateHandle.set("KEY_IS_EDITABLE", value)

    fun setReady(value: Boolean) = run { ready = value }

    override fun onCleared() {
        super.onCleared()
        braze.removeSingleSubscription(contentCardsSubscriber, ContentCardsUpdatedEvent::class.java)
    }

    fun dismissCard(id: String) {
        // Returns without requesting a refresh when the id is not among the stored cards or has no
        // cached Braze card.
        val card = findRawCard(id)?.let { nonBrazeCard ->
            findCard(nonBrazeCard)
        } ?: return

        card.isDismissed = true
        braze.requestContentCardsRefresh(true)
    }

    fun dismissAllCards() {
        // Only the selected cards are dismissed, then a single refresh is requested.
        flaggedRawCards.forEach { nonBrazeCard ->
            findCard(nonBrazeCard)?.isDismissed = true
        }
        braze.requestContentCardsRefresh(true)
    }
}
