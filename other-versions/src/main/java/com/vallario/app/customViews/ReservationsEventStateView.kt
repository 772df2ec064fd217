/*
 * Shows a hero title and subtitle above a vertical list of EventStateItemView rows, or an
 * empty-state panel in their place. Rows are added through addEventState, which routes each one
 * through the overridden addView so that eventStates and the on-screen container stay in step.
 * Highlighting and setReservationEventData then reach rows by position, so rows must be added
 * before those are called.
 */
package com.vallario.app.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.ReservationEvent

class ReservationsEventStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val eventStates = mutableListOf<EventStateItemView>()

    init {
        inflate(context, R.layout.reservations_event_state_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setHeaderTexts(title: String?, subtitle: String?) {
        title?.let {
            findViewById<AppCompatTextView>(R.id.text_view_hero_title).apply {
                this.text = it
                visibility = View.VISIBLE
            }
        }
        subtitle?.let {
            findViewById<AppCompatTextView>(R.id.text_view_hero_subtitle).apply {
                this.text = it
                visibility = View.VISIBLE
            }
        }
    }

    private fun resetToEmpty() {
        showEmptyState()
    }

    fun showLatestState() {
        updateStates()

        // Index 1 is the second row added, so at least two rows must exist or this throws;
        // updateStates has already highlighted the last row.
        eventStates[1].highlight()
    }

    private fun updateStates() {
        eventStates.last().highlight()
    }

    fun showEmptyState() {
        findViewById<LinearLayout>(R.id.linear_layout_empty_state).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linear_layout_event_container).visibility = View.GONE
    }

    fun addEventState(state: Int, labelText: String, detail: String?) {
        val eventView = EventStateItemView(context).apply {
            setEventState(state, labelText, detail)
        }
        addView(eventView)
    }

    /**
     * Children that are not EventStateItemView are dropped without being attached. The first row
     * added is marked first. From the third row onward, the first row is set inactive and the new
     * row is collapsed, so the second row neither collapses nor changes the first.
     */
    override fun addView(child: View) {
        if (child is EventStateItemView) {
            if (eventStates.isEmpty()) {
                child.markFirst()
            }
            if (eventStates.size > 1) {
                eventStates.first().setActive(false)
                child.collapse()
            }

            eventStates.add(child)
            findViewById<LinearLayout>(R.id.linear_layout_event_container).addView(child )
        }
    }

    fun setReservationEventData(data: ReservationEvent.ReservationEventData?) {
        // A null data or dropType leaves the view unchanged; the upcoming, today and open types
        // highlight the last row, which throws on an empty list.
        data?.dropType?.let { type ->
            when (type) {
                ReservationEvent.DropType.UPCOMING,
                ReservationEvent.DropType.TODAY,
                ReservationEvent.DropType.OPEN -> updateStates()
                ReservationEvent.DropType.CLOSED -> resetToEmpty()
                else -> resetToEmpty()
            }
        }
    }
}
