/*
 * The address in the arguments fills the form. Every edit asks the activity to re-check whether
 * Save may be enabled. saveAddress copies the fields into the address and hands it to the
 * activity-scoped AccountViewModel. The observer set up in onViewCreated gets the outcome.
 * onViewCreated must run before saveAddress, because it sets address and wires that observer.
 */
package j7

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Account
import com.vallario.coreandroid.models.Address
import errors.AppError
import m6.BaseFragment
import t6.AccountViewModel

/**
 * An address form. Save is possible once the required fields are filled; saving has the server
 * verify the address and reports it saved, or shows why it was refused.
 */
class AddressFragment : BaseFragment(R.layout.fragment_address) {

    interface Listener {
        fun setVerifyingState(verifying: Boolean)
        fun updateSaveState(enabled: Boolean)
        fun onAddressSaved(address: Address?)
    }

    /**
     * The listener passed in is not kept: the fragment finds its listener through the activity it
     * is attached to.
     */
    class Builder(listener: Listener) {
        private var initial: Address? = null

        fun withAddress(address: Address?) = apply { initial = address }

        fun build() = AddressFragment().apply { arguments = bundleOf(ARG_ADDRESS to initial) }
    }

    /**
     * The order must match the values listed in onViewCreated, because zip pairs them by position.
     */
    private val fields = listOf(R.id.addressFirstName, R.id.addressLastName, R.id.addressLine1, R.id.addressLine2,
        R.id.addressCity, R.id.addressState, R.id.addressZip, R.id.addressPhone)
    private val required = listOf(R.id.addressFirstName, R.id.addressLastName, R.id.addressLine1, R.id.addressCity, R.id.addressState, R.id.addressZip)
    private lateinit var address: Address

    /**
     * Text is trimmed, so a field holding only spaces counts as empty. This needs the view to
     * exist.
     */
    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString().trim()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no address in the arguments, the form starts from a blank Address.
        address = requireArguments().getParcelable(ARG_ADDRESS) ?: Address()
        address.run { listOf(firstName, lastName, address1, address2, city, state, postalCode, phoneNumber) }
            .zip(fields).forEach { (value, id) -> view.findViewById<EditText>(id).setText(value) }
        fields.forEach { id -> view.findViewById<EditText>(id).doAfterTextChanged { listener<Listener>()?.updateSaveState(isComplete()) } }
        // The ViewModel belongs to the activity, so a result it already holds is delivered as soon
        // as this observer is added.
        ViewModelProvider(requireActivity())[AccountViewModel::class.java].addressSaveResult().observe(viewLifecycleOwner) { result ->
            when (result) {
                is Account -> listener<Listener>()?.onAddressSaved(address)
                is AppError -> {
                    view.findViewById<TextView>(R.id.addressError).apply { text = result.message; visibility = View.VISIBLE }
                    // Lets the activity re-enable Save after a refusal, based on whether the
                    // required fields are still filled.
                    listener<Listener>()?.updateSaveState(isComplete())
                }
            }
        }
    }

    /**
     * For example, if every required field is filled but the city holds only spaces, this is
     * false.
     */
    fun isComplete() = required.all { text(it).isNotEmpty() }

    fun saveAddress() {
        // The state is uppercased, so "ny" is saved as "NY". Optional fields may be saved as empty
        // strings.
        address = address.copy(firstName = text(R.id.addressFirstName), lastName = text(R.id.addressLastName), address1 = text(R.id.addressLine1),
            address2 = text(R.id.addressLine2), city = text(R.id.addressCity), state = text(R.id.addressState).uppercase(),
            postalCode = text(R.id.addressZip), phoneNumber = text(R.id.addressPhone))
        // Hides any earlier refusal before the new attempt.
        requireView().findViewById<View>(R.id.addressError).visibility = View.GONE
        listener<Listener>()?.setVerifyingState(true)
        ViewModelProvider(requireActivity())[AccountViewModel::class.java].saveAddress(address)
    }

    companion object {
        private const val ARG_ADDRESS = "arg_address"
    }
}
