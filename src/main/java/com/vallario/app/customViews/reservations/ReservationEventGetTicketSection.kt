/*
 * Shows the get-ticket section with a terms link and a ticket button. Both controls call this
 * section's onClick, which records in the view's tag which one was pressed and then hands the
 * section to the enclosing sections container.
 */
package com.vallario.app.customViews.reservations

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.jd.jdsportsusa.R
import extensions.underline

class ReservationEventGetTicketSection : ReservationEventSection {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_reservation_event_get_ticket_section, this)

        findViewById<AppCompatTextView>(R.id.textLinkTermsAndConditions).apply {
            underline()
            setOnClickListener(this@ReservationEventGetTicketSection)
        }
        findViewById<AppCompatButton>(R.id.buttonGetATicket).setOnClickListener(this)
    }

    override fun updateViews() {
        if (this.data == null) {
            clearInfo()
        }
    }

    override fun setExpanded(expanded: Boolean) {
        val viewSelectedTicketInfo = findViewById<LinearLayout>(R.id.layout_selected_ticket_info)
        viewSelectedTicketInfo.visibility = if (expanded) View.VISIBLE else View.GONE
    }

    override fun setHidden(hidden: Boolean) {
    }

    override var data: Any? = null

    /**
     * Both controls share this listener, so they are told apart by view id. Any click other than
     * the ticket button is tagged DISPLAY_TERMS_AND_CONDITIONS, and the container later reads that
     * tag in dispatchChildClick.
     */
    override fun onClick(v: View?) {
        // The container's addView puts sections into its inner layout, so the container is this
        // view's grandparent. If the section sits anywhere else, the click is dropped.
        val parent = this.parent?.parent
        if (parent is ReservationEventSectionsContainer) {
            tag = if (v?.id == R.id.buttonGetATicket) {
                SectionTag.GET_TICKET
            } else {
                SectionTag.DISPLAY_TERMS_AND_CONDITIONS
            }

            parent.onClick(this)
        }
    }
}
