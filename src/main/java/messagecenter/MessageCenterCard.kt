package messagecenter

import android.os.Parcelable
import com.braze.models.cards.CaptionedImageCard
import com.braze.models.cards.Card
import com.braze.models.cards.ShortNewsCard
import com.braze.models.cards.TextAnnouncementCard
import kotlinx.parcelize.Parcelize

/**
 * A content card as the message center lists it: what it says, where it leads, and whether it is
 * viewed, editable and selected.
 */
@Parcelize
data class MessageCenterCard(
    val id: String,
    val title: String,
    val description: String,
    val url: String?,
    val isViewed: Boolean,
    val isEditable: Boolean,
    val isSelected: Boolean
) : Parcelable

fun createMessageCenterCard(card: Card, editable: Boolean, selected: Boolean): MessageCenterCard {
    val (title, description) = when (card) {
        is CaptionedImageCard -> card.title to card.description
        is ShortNewsCard -> card.title.orEmpty() to card.description
        is TextAnnouncementCard -> card.title.orEmpty() to card.description
        else -> "" to ""
    }
    return MessageCenterCard(card.id, title, description, card.url, card.viewed, editable, selected)
}
