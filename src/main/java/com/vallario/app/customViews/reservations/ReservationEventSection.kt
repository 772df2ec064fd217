package com.vallario.app.customViews.reservations

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * One step of a reservation entry inside a [ReservationEventSectionsContainer]: it shows its
 * [data] and hands its clicks to the container. A section without data is the next step to take.
 */
abstract class ReservationEventSection(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    abstract var data: Any?

    abstract fun updateViews()
    abstract fun setHidden(hidden: Boolean)
    abstract fun setExpanded(expanded: Boolean)

    init {
        orientation = VERTICAL
    }

    /** Shows [info]; a section given info is visible. */
    fun setInfo(info: Any?) {
        data = info
        visibility = View.VISIBLE
        updateViews()
    }

    fun clearInfo() {
        data = null
    }

    /** Whether this section still waits for the user's choice. */
    fun isReady(): Boolean = data == null

    /** Shows the section again, for the user to act on. */
    fun refresh() {
        visibility = View.VISIBLE
        updateViews()
    }

    override fun onClick(v: View?) {
        (parent?.parent as? ReservationEventSectionsContainer)?.onClick(this)
    }
}
