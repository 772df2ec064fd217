package fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.ReleaseProduct
import extensions.underline
import m6.BaseFragment

/**
 * The pass to show at the store: product, size, store and entry id.
 */
class PickUpPassFragment : BaseFragment(R.layout.fragment_pick_up_pass) {

    interface Listener {
        fun onFaqClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val product = requireArguments().getParcelable<ReleaseProduct>(ARG_RELEASE_PRODUCT)!!
        val entry = showPass(view, product)
        view.findViewById<TextView>(R.id.textPassStoreAddress).text = entry?.store?.let { "${it.address1.orEmpty()}, ${it.city.orEmpty()}, ${it.state.orEmpty()} ${it.zipCode.orEmpty()}" }
        view.findViewById<TextView>(R.id.textLinkFaq).apply {
            underline()
            setOnClickListener { listener<Listener>()?.onFaqClicked() }
        }
    }

    companion object {
        private const val ARG_RELEASE_PRODUCT = "arg_release_product"

        fun newInstance(releaseProduct: ReleaseProduct) = PickUpPassFragment().apply { arguments = bundleOf(ARG_RELEASE_PRODUCT to releaseProduct) }
    }
}

/** Shows the pass's product and its entry's size, store and id; gives the entry. */
internal fun showPass(view: View, product: ReleaseProduct) = product.reservationEntryInfo.also { entry ->
    view.findViewById<TextView>(R.id.textPassProduct).text = product.name
    view.findViewById<TextView>(R.id.textPassDetails).text = view.context.getString(R.string.reservations_pass_details,
        entry?.selectedSize.orEmpty(), entry?.store?.name.orEmpty(), entry?.entryId.orEmpty())
}
