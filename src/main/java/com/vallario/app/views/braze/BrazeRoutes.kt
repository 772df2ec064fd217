/*
 * Shows the view model's cards as rows and sends taps, long presses and menu actions back to it.
 * On first creation it stores the cached cards in saved state and asks for a refresh, and after
 * that it redraws whenever the cards or the loading flag change. Edit mode, mark-read and delete
 * come from the options menu, and a long press dismisses one card. The view model is built by a
 * saved-state factory given the fragment's arguments, so the "cid" argument is in its handle.
 */
package com.vallario.app.views.braze

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.braze.Braze
import com.jd.jdsportsusa.R
import com.vallario.app.viewModels.BrazeMessageCenterViewModel
import com.vallario.core.model.braze.ContentBlock
import errors.AppError
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import m6.BaseFragment
import messagecenter.MessageCenterCard
import repositories.BrazeRepository

/**
 * The message center: the content cards Braze holds, opened by a tap and marked viewed when
 * shown; in edit mode cards are selected and dismissed. Given a content id, it shows that content
 * block above the cards.
 */
class BrazeRoutes : BaseFragment(R.layout.fragment_message_center) {

    /**
     * The factory passes the arguments as the default saved state, which is how contentId can read
     * "cid"; the cast is unchecked because this factory only ever builds this one class.
     */
    val viewModel: BrazeMessageCenterViewModel by lazy {
        ViewModelProvider(this, object : AbstractSavedStateViewModelFactory(this, arguments) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T = BrazeMessageCenterViewModel(
                requireActivity().application, handle, Braze.getInstance(requireContext()), BrazeRepository()) as T
        })[BrazeMessageCenterViewModel::class.java]
    }

    /**
     * show runs again on every emission, so this set lets each unviewed card report its impression
     * once per fragment instance; it is not saved, so a recreated fragment starts empty.
     */
    private val reportedViewed = mutableSetOf<String>()

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onOptionsItemSelected is not called for the menu actions.
        @Suppress("DEPRECATION") setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the saved state already holds the cards, so seeding and refreshing run
        // only on first creation.
        if (savedInstanceState == null) {
            // Cards are stored only when a cache exists; a null result leaves the saved list as it
            // is.
            viewModel.loadCards()?.let { viewModel.saveCards(it) }
            // The cards the SDK already holds show at once; the refresh from Braze's server follows.
            Braze.getInstance(requireContext()).requestContentCardsRefreshFromCache()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // combine emits the latest pair whenever either flow changes; collecting in the view's
            // lifecycle scope stops it when the view is destroyed.
            combine(viewModel.cardsFlow, viewModel.loadingFlow) { cards, loading -> cards to loading }.collect { (cards, loading) -> show(view, cards, loading) }
        }
        viewModel.contentId?.let { id ->
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadContentBlock(id).observe(viewLifecycleOwner) { block ->
                    view.findViewById<TextView>(R.id.textContentBlock).apply {
                        // A ContentBlock shows its content, an AppError its message, anything else
                        // leaves the text null, and the view becomes visible in every case.
                        text = (block as? ContentBlock)?.content ?: (block as? AppError)?.message
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun show(view: View, cards: List<MessageCenterCard>, loading: Boolean) {
        // The spinner shows only while loading with no cards, the empty text only once loading
        // ended with no cards, and both hide when any card exists.
        view.findViewById<View>(R.id.messageLoading).visibility = if (loading && cards.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.textMessagesEmpty).visibility = if (!loading && cards.isEmpty()) View.VISIBLE else View.GONE
        val rows = view.findViewById<LinearLayout>(R.id.messageRows)
        // In edit mode each label starts with a checked or unchecked box for the card's selection.
        showRows(rows, cards, { (if (it.isEditable) (if (it.isSelected) "☑ " else "☐ ") else "") + "${it.title}\n${it.description}" }) { card ->
            if (viewModel.isEditable) {
                // Selection flips for the tapped id only, and saveCards writes it back, which
                // emits cardsFlow and redraws.
                viewModel.saveCards(viewModel.rawCards.map { if (it.id == card.id) it.copy(isSelected = !it.isSelected) else it })
            } else {
                viewModel.onCardClicked(card)
                card.url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
        }
        // The index lookup needs the rows to hold one child per card, in card order.
        cards.forEachIndexed { index, card ->
            rows.getChildAt(index).setOnLongClickListener { viewModel.dismissCard(card.id); true }
            // add returns false for an id already reported, so onCardViewed runs once per card.
            if (!card.isViewed && reportedViewed.add(card.id)) viewModel.onCardViewed(card.id)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                // Toggling also writes the new mode into every card and clears every selection, so
                // the labels switch and no stale selection survives.
                val editable = !viewModel.isEditable
                viewModel.setEditable(editable)
                viewModel.saveCards(viewModel.rawCards.map { it.copy(isEditable = editable, isSelected = false) })
            }
            R.id.action_mark_read -> viewModel.markAllViewed()
            R.id.action_delete -> viewModel.dismissAllCards()
            else -> return false
        }
        // Handled ids return true; any other item returns false above.
        return true
    }

    companion object {
        /**
         * A null id puts null in the bundle, so contentId is null and no content block loads.
         */
        fun newInstance(cid: String?) = BrazeRoutes().apply { arguments = bundleOf("cid" to cid) }
    }
}
