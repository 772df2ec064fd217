/*
 * Shows the selected pickup store and offers controls to select or change it. The container pushes
 * a ReservationsStore into this section, and updateViews writes the store's type description,
 * first address line and city line into the layout. Clicks on the change link and the select
 * button go to the section's inherited onClick, and the container reports either one as a
 * pickup-location click.
 */
package com.vallario.app.customViews.reservations

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.reservations.ReservationsStore
import extensions.underline

class ReservationEventPickupLocationSection : ReservationEventSection {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_reservation_event_pickup_location_section, this)

        findViewById<AppCompatTextView>(R.id.textLinkChangeSelectedStore).apply {
            underline()
            setOnClickListener(this@ReservationEventPickupLocationSection)
        }
        findViewById<AppCompatButton>(R.id.buttonSelectStore).setOnClickListener(this)
    }

    /**
     * Hiding removes only the change-store link; the select-store button keeps its visibility.
     */
    override fun setHidden(hidden: Boolean) {
        val textLinkChangeSelectedStore = findViewById<AppCompatTextView>(R.id.textLinkChangeSelectedStore)
        textLinkChangeSelectedStore.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    override fun updateViews() {
        if (this.data == null) {
            clearInfo()
        } else {
            val store = this.data as ReservationsStore
            val textPickupLocationStoreMessage = findViewById<AppCompatTextView>(R.id.textPickupLocationStoreMessage)
            textPickupLocationStoreMessage.text = store.type?.description
            val txtAddress1 = findViewById<AppCompatTextView>(R.id.textAddress1)
            txtAddress1.text = store.address1
            val txtAddressCity = findViewById<AppCompatTextView>(R.id.textCityName)
            // Example: city Austin, state TX and zip 78701 give "Austin, TX 78701". A null part is
            // printed as the text "null".
            txtAddressCity.text = String.format("%s, %s %s", store.city, store.state, store.zipCode)
        }
    }

    /**
     * Expanding has no effect on this section.
     */
    override fun setExpanded(expanded: Boolean) {
    }

    override var data: Any? = null
}
