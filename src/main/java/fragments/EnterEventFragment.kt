package fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.app.customViews.reservations.ReservationEventSectionsContainer
import com.vallario.coreandroid.models.ReleaseProduct
import com.vallario.coreandroid.models.reservations.ReservationsStore
import extensions.underline
import f8.AppHolder
import m6.BaseFragment
import java.text.DateFormat
import java.util.Date

/**
 * The event of a product launch and the steps of entering it: size, pickup store, ticket.
 */
class EnterEventFragment : BaseFragment(R.layout.fragment_enter_event), ReservationEventSectionsContainer.Listener {

    interface Listener {
        fun onTermsClicked(url: String)
        fun onFindStoreClicked()
        fun onAddPhoneClicked()
        fun onEntryClicked()
        fun onFaqClicked()
    }

    private var size: Float? = 0F
    private var store: ReservationsStore? = null
    private var confirmation: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val product = requireArguments().getParcelable<ReleaseProduct>(ARG_RELEASE_PRODUCT)!!
        view.findViewById<TextView>(R.id.textEventProductName).text = product.name
        view.findViewById<TextView>(R.id.textEventProductDetails).text = getString(R.string.reservations_product_details,
            product.brand, product.colorDesc, DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(product.releaseDate * 1000)))
        view.findViewById<TextView>(R.id.textLinkFaq).apply {
            underline()
            setOnClickListener { listener<Listener>()?.onFaqClicked() }
        }
        show()
    }

    private fun show() {
        val view = view ?: return
        view.findViewById<ReservationEventSectionsContainer>(R.id.reservationEventSections).apply {
            update(size, store)
            visibility = if (confirmation == null) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView>(R.id.textEntryConfirmation).apply {
            text = confirmation
            visibility = if (confirmation == null) View.GONE else View.VISIBLE
        }
    }

    fun displaySize(size: Float) {
        this.size = size
        show()
    }

    fun displayStore(store: ReservationsStore) {
        this.store = store
        show()
    }

    fun clearSelection() {
        size = 0F
        store = null
        show()
    }

    fun displayConfirmation(entryId: String?, phoneNumber: String?) {
        confirmation = getString(R.string.reservations_entry_confirmed, entryId.orEmpty(), phoneNumber.orEmpty())
        show()
    }

    fun openStoreLocator() {
        listener<Listener>()?.onFindStoreClicked()
    }

    override fun onTermsClicked() {
        listener<Listener>()?.onTermsClicked(AppHolder.dependencies().getTermsOfUseUrl())
    }

    override fun onSizeClicked() {
        listener<Listener>()?.onEntryClicked()
    }

    override fun onPickupLocationClicked() = openStoreLocator()

    override fun onGetTicketClicked() {
        listener<Listener>()?.onAddPhoneClicked()
    }

    companion object {
        const val ARG_RELEASE_PRODUCT = "arg_release_product"

        fun newInstance(releaseProduct: ReleaseProduct) = EnterEventFragment().apply { arguments = bundleOf(ARG_RELEASE_PRODUCT to releaseProduct) }
    }
}
