/*
 * Each edit of either field asks the activity to enable or disable Save. savePassword sends both
 * passwords through Api.result from the view's lifecycle scope. If the view is destroyed first,
 * the request is cancelled. A refusal shows its message under the form. Any other outcome tells
 * the activity the password changed.
 */
package j7

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.jd.jdsportsusa.R
import com.vallario.app.customViews.ValidationEnabledPasswordText
import errors.AppError
import f8.AppHolder
import kotlinx.coroutines.launch
import m6.BaseFragment
import network.Api

/**
 * Changes the password: the current one, and a new one that must pass the password rules before
 * it can be saved.
 */
class PasswordFragment : BaseFragment(R.layout.fragment_password) {

    interface Listener {
        fun updateSaveState(enabled: Boolean)
        fun onPasswordChanged()
    }

    /**
     * Both getters look up the view on every call, so they throw if the view does not exist.
     */
    private val current get() = requireView().findViewById<TextInputEditText>(R.id.currentPassword).text.toString()
    private val newPassword get() = requireView().findViewById<ValidationEnabledPasswordText>(R.id.newPasswordInput)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Save is allowed only when the current password is non-empty and the new one passes the
        // custom view's rules.
        val update = { listener<Listener>()?.updateSaveState(current.isNotEmpty() && newPassword.isValid()) }
        view.findViewById<TextInputEditText>(R.id.currentPassword).doAfterTextChanged { update() }
        // Listens on the custom view's inner edit text, where the typing happens.
        newPassword.findViewById<TextInputEditText>(R.id.edit_text_input).doAfterTextChanged { update() }
    }

    fun savePassword() {
        // Both values are read before launching, so the request uses what was entered at the
        // moment of the tap.
        val currentPassword = current
        val password = newPassword.text.toString()
        viewLifecycleOwner.lifecycleScope.launch {
            val result = Api.result { AppHolder.dependencies().userRepository().changePassword(currentPassword, password) }
            // Any result that is not an AppError counts as success.
            if (result is AppError) {
                requireView().findViewById<TextView>(R.id.passwordError).apply { text = result.message; visibility = View.VISIBLE }
            } else {
                listener<Listener>()?.onPasswordChanged()
            }
        }
    }

    companion object {
        fun newInstance() = PasswordFragment()
    }
}
