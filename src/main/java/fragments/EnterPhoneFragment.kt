package fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputEditText
import com.jd.jdsportsusa.R
import com.vallario.app.customViews.ValidationEnabledEditText
import m6.BaseFragment
import validation.PhoneNumberValidator

/**
 * Asks for the phone number the entry goes to; continue is enabled once it is a valid number.
 */
class EnterPhoneFragment : BaseFragment(R.layout.fragment_enter_phone) {

    interface Listener {
        fun onPhoneNumberSubmitted(phoneNumber: String)
        fun clearPhoneNumber()
        fun onClose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val phoneInput = view.findViewById<ValidationEnabledEditText>(R.id.phoneInput).apply { validator = PhoneNumberValidator }
        val continueButton = view.findViewById<Button>(R.id.buttonContinuePhone).apply {
            isEnabled = false
            setOnClickListener { listener<Listener>()?.onPhoneNumberSubmitted(phoneInput.text.toString()) }
        }
        phoneInput.findViewById<TextInputEditText>(R.id.edit_text_input).doAfterTextChanged {
            continueButton.isEnabled = phoneInput.isValid()
            if (it.isNullOrEmpty()) listener<Listener>()?.clearPhoneNumber()
        }
        view.findViewById<View>(R.id.buttonClosePhone).setOnClickListener { listener<Listener>()?.onClose() }
    }

    companion object {
        fun newInstance() = EnterPhoneFragment()
    }
}
