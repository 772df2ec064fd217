/*
 * When the send button is pressed, requests a password reset for the typed e-mail address. It then
 * shows the server's answer, or the error's message, in the message view.
 */
package a8

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.jd.jdsportsusa.R
import errors.AppError
import f8.AppHolder
import kotlinx.coroutines.launch
import m6.BaseFragment
import network.Api

/**
 * Asks the server to send a password reset link to an e-mail address and shows its answer.
 */
class PasswordResetFragment : BaseFragment(R.layout.fragment_password_reset) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.buttonSendReset).setOnClickListener {
            // The address is trimmed, so spaces around it are dropped. An empty field is still
            // sent.
            val email = view.findViewById<EditText>(R.id.resetEmail).text.toString().trim()
            // The launch is tied to the view's lifecycle, so the request is cancelled when the
            // view is destroyed and never writes into a dead view.
            viewLifecycleOwner.lifecycleScope.launch {
                val answer = Api.result { AppHolder.dependencies().userRepository().requestPasswordReset(email) }
                // An AppError shows its message; any other answer is taken as the server's text.
                view.findViewById<TextView>(R.id.resetMessage).text = (answer as? AppError)?.message ?: answer as String
            }
        }
    }

    companion object {
        fun newInstance() = PasswordResetFragment()
    }
}
