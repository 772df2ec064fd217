/*
 * Shows the number the code was sent to and passes a trimmed code to the activity, which checks
 * it. When a code is refused, the activity must call onCodeRejected. The activity also keeps the
 * attempt count, which the fragment raises and then reads back. A count of zero after the
 * increment is taken as the cue to send a new code. Any other count shows how many tries remain.
 * Resending, by tap or after a zero count, goes through onPhoneNumberChanged with the same number.
 */
package fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import m6.BaseFragment

/**
 * Checks the code sent by SMS. A wrong code clears the field and counts an attempt; after three,
 * a new code is sent.
 */
class VerifyCodeFragment : BaseFragment(R.layout.fragment_verify_code) {

    interface Listener {
        fun onCodeEntered(code: String)
        fun incrementAttemptCount()
        fun getAttemptCount(): Int
        fun onPhoneNumberChanged(phoneNumber: String)
    }

    /**
     * Read from the arguments on every use. It is an empty string when newInstance was given null.
     */
    private val phoneNumber get() = requireArguments().getString(ARG_PHONE_NUMBER).orEmpty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.textCodeSent).text = getString(R.string.rez_event_code_sent, phoneNumber)
        view.findViewById<View>(R.id.buttonVerifyCode).setOnClickListener {
            // Input that is empty or only whitespace sends nothing, so the activity never gets a
            // blank code.
            view.findViewById<EditText>(R.id.codeInput).text.toString().trim().takeIf { it.isNotEmpty() }?.let { listener<Listener>()?.onCodeEntered(it) }
        }
        view.findViewById<View>(R.id.buttonResendCode).setOnClickListener { listener<Listener>()?.onPhoneNumberChanged(phoneNumber) }
    }

    fun onCodeRejected() {
        // If the view is gone or the activity does not implement Listener, nothing happens: the
        // field is not cleared and no attempt is counted.
        val view = view ?: return
        val listener = listener<Listener>() ?: return
        view.findViewById<EditText>(R.id.codeInput).setText("")
        // The count is raised before it is read, so the message reflects this refusal.
        listener.incrementAttemptCount()
        val attempts = listener.getAttemptCount()
        view.findViewById<TextView>(R.id.textCodeError).apply {
            visibility = View.VISIBLE
            // With MAX_ATTEMPTS at 3, a count of 1 shows 2 tries left and a count of 2 shows 1.
            text = if (attempts == 0) getString(R.string.rez_event_code_resent) else getString(R.string.rez_event_code_wrong, MAX_ATTEMPTS - attempts)
        }
        // Runs after the message is set, so the "resent" text is already showing when the new code
        // is requested.
        if (attempts == 0) listener.onPhoneNumberChanged(phoneNumber)
    }

    companion object {
        private const val ARG_PHONE_NUMBER = "arg_phone_number"
        private const val MAX_ATTEMPTS = 3

        fun newInstance(phoneNumber: String?) = VerifyCodeFragment().apply { arguments = bundleOf(ARG_PHONE_NUMBER to phoneNumber) }
    }
}
