/*
 * Shows the selected size and a link to a size guide. The container pushes a Float size,
 * updateViews formats it to one decimal place, and setHidden removes only the size-guide link.
 */
package com.vallario.app.customViews.reservations

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.jd.jdsportsusa.R
import extensions.underline

class ReservationEventSizeSection : ReservationEventSection {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_reservation_event_size_section, this)
        findViewById<AppCompatTextView>(R.id.textLinkSizeGuide).apply {
            underline()
            setOnClickListener(this@ReservationEventSizeSection)
        }
        findViewById<AppCompatButton>(R.id.btnEventSize).setOnClickListener(this)
    }

    override fun setHidden(hidden: Boolean) {
        val textLinkSizeGuide = findViewById<AppCompatTextView>(R.id.textLinkSizeGuide)
        textLinkSizeGuide.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    override fun updateViews() {
        if (this.data == null) {
            clearInfo()
        } else {
            val txtSize = this.findViewById<TextView>(R.id.textSize)
            // Example: 10F shows "10.0" and 9.5F shows "9.5". Formatting uses the default locale,
            // so the decimal separator can be a comma.
            txtSize.text = String.format("%.1f", this.data as Float)
        }
    }

    /**
     * Expanding has no effect on this section.
     */
    override fun setExpanded(expanded: Boolean) {
    }

    override var data: Any? = null

}
