/*
 * Keeps the reservation sections in an inner layout, pushes the chosen size and store into the
 * matching sections, and turns section clicks into calls on a Listener found through the context.
 * update is the main entry point: it clears every section, stops if the size is 0, then hands size
 * and store down and refreshes the first section that reports ready. Sections reach onClick by
 * looking up their grandparent, and the get-ticket section's choice is read back from its tag.
 */
package com.vallario.app.customViews.reservations

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.reservations.ReservationsStore

/**
 * Hosts the different kinds of {{ReservationEventSection}} instances
 * and forwards their clicks to a [Listener].
 */
class ReservationEventSectionsContainer : LinearLayout, View.OnClickListener {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Children declared inside this view in XML are added after the constructor runs, through
        // addView. That method needs the inner layout inflated here.
        inflate(context, R.layout.view_reservation_event_sections_container, this)

        // the listener is the context itself or else the first of its fragments that implements it
        if (context is Listener) {
            listener = context
        } else if (context is FragmentActivity) {
            // Only fragments attached when this view is constructed are checked. If none matches,
            // listener stays null and every notify call does nothing.
            listener = context.supportFragmentManager.fragments.firstOrNull { f -> f is Listener } as Listener?
        }
    }

    interface Listener {
        fun onTermsClicked()
        fun onSizeClicked()
        fun onPickupLocationClicked()
        fun onGetTicketClicked()
    }

    /**
     * Starts at 0F, the same value that update treats as nothing to show.
     */
    private var size: Float? = 0F
    private var store: ReservationsStore? = null

    private var listener: Listener? = null

    private fun notifyTermsClicked() {
        listener?.onTermsClicked()
    }

    private fun notifySizeClicked() {
        listener?.onSizeClicked()
    }

    private fun notifyPickupLocationClicked() {
        listener?.onPickupLocationClicked()
    }

    private fun notifyGetTicketClicked() {
        listener?.onGetTicketClicked()
    }

    /**
     * Size and pickup sections are reported by type alone, so both of a size section's controls
     * (guide link and button) count as a size click. Only the get-ticket section has its tag read,
     * because its two controls mean different things.
     */
    override fun onClick(v: View?) {
        if (v is ReservationEventSizeSection) {
            notifySizeClicked()
        } else if (v is ReservationEventPickupLocationSection) {
            notifyPickupLocationClicked()
        } else if (v is ReservationEventGetTicketSection) {
            dispatchChildClick(v)
        }
    }

    private fun dispatchChildClick(v: View?) {
        val tag = v?.tag
        // A tag other than these two values triggers nothing.
        if (tag == SectionTag.GET_TICKET) {
            notifyGetTicketClicked()
        } else if (tag == SectionTag.DISPLAY_TERMS_AND_CONDITIONS) {
            notifyTermsClicked()
        }
    }

    /**
     * The value is stored and pushed to the size section even when it is null.
     */
    fun setSize(size: Float?) {
        this.size = size
        this.pushInfoToChild(ReservationEventSizeSection::class.java, size)
    }

    fun setStore(store: ReservationsStore?) {
        this.store = store
        this.pushInfoToChild(ReservationEventPickupLocationSection::class.java, store)
    }

    /**
     * Updates information on section view
     */
    fun update(size: Float? = 0F, store: ReservationsStore? = null) {
        clearChildren()
        // Example: update() with its defaults, or update(0F, store), leaves every section cleared
        // and only the size section visible, and the store is not pushed. A null size is not equal
        // to 0F, so it continues.
        if (size == 0F) {
            return
        }
        this.setSize(size)
        this.setStore(store)
        // Only the first ready section in layout order is refreshed; each section decides
        // readiness through its own isReady.
        val readyChild = findReadyChild()
        if (readyChild != null) {
            readyChild.refresh()
        }
    }

    private fun findReadyChild(): ReservationEventSection? {
        val sectionsLayout = findViewById<LinearLayout>(R.id.viewReservationEventSectionsContainer)
        for (i in 0 until sectionsLayout.childCount) {
            val child = sectionsLayout.getChildAt(i)
            if (child is ReservationEventSection && child.isReady()) {
                return child
            }
        }
        return null
    }

    // applies hidden to child controls
    fun applyHidden(hidden: Boolean) {
        // Each section decides what hiding means: the size and pickup sections hide their links,
        // and the get-ticket section ignores the call.
        val sectionsLayout = findViewById<LinearLayout>(R.id.viewReservationEventSectionsContainer)
        for (i in 0 until sectionsLayout.childCount) {
            val child = sectionsLayout.getChildAt(i)
            (child as ReservationEventSection).setHidden(hidden)
        }
    }

    /**
     * Only the get-ticket section reacts, showing or hiding its selected-ticket info. The size and
     * pickup sections ignore the call.
     */
    fun applyExpanded(expanded: Boolean) {
        val sectionsLayout = findViewById<LinearLayout>(R.id.viewReservationEventSectionsContainer)
        for (i in 0 until sectionsLayout.childCount) {
            val child = sectionsLayout.getChildAt(i)
            (child as ReservationEventSection).setExpanded(expanded)
        }
    }

    /**
     * clearInfo runs on every section. The size section stays visible while the others are set to
     * GONE, so after this call only the size section is shown.
     */
    fun clearChildren() {
        val sectionsLayout = findViewById<LinearLayout>(R.id.viewReservationEventSectionsContainer)
        for (i in 0 until sectionsLayout.childCount) {
            val child = sectionsLayout.getChildAt(i)
            if (child is ReservationEventSection) {
                child.clearInfo()
                if (child !is ReservationEventSizeSection) {
                    child.visibility = View.GONE
                }
            }
        }
    }

    /** sections are inserted into the inner container; other views are added to this layout */
    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        // This keeps XML-declared sections inside the inner layout that every lookup in this class
        // iterates.
        if (view is ReservationEventSection) {
            val sectionsLayout = findViewById<LinearLayout>(R.id.viewReservationEventSectionsContainer)
            sectionsLayout.addView(view, params)
        } else {
            super.addView(view, params)
        }
    }

    /**
     * T is used only to compare classes. The info reaches the child through setInfo on the base
     * section type, and if no child matches, nothing happens.
     */
    private fun <T> pushInfoToChild(sectionClass: Class<T>, info: Any?) {
        val sectionsLayout = findViewById<LinearLayout>(R.id.viewReservationEventSectionsContainer)
        for (i in 0 until sectionsLayout.childCount) {
            val child = sectionsLayout.getChildAt(i)
            // Matching is by exact class, so subclasses of sectionClass are skipped. Only the first
            // match receives the info.
            if (child.javaClass == sectionClass) {
                (child as ReservationEventSection).setInfo(info)
                return
            }
        }
    }
}
