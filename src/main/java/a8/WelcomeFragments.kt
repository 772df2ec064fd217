package a8

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.app.views.status.sharedProfile.SharedProfileActivity.WelcomeSequence
import m6.BaseFragment

/** Shows the welcome texts of its sequence; a "C" sequence also asks to complete the profile. Continue moves on. */
private fun SharedProfileFragment.showWelcome(view: View, title: Int, body: Int) {
    view.findViewById<View>(R.id.buttonWelcomeNext).setOnClickListener { moveOn() }
    val sequence = WelcomeSequence.valueOf(requireArguments().getString(ARG_SEQUENCE)!!)
    view.findViewById<TextView>(R.id.textWelcomeTitle).setText(title)
    view.findViewById<TextView>(R.id.textWelcomeBody).text = getString(body) +
        if (sequence == WelcomeSequence.AC || sequence == WelcomeSequence.BC) "\n\n" + getString(R.string.welcome_complete_profile) else ""
}

private const val ARG_SEQUENCE = "arg_sequence"

/** The welcome of the A sequences: the program's steps. */
class WelcomeSequenceFragment : SharedProfileFragment(R.layout.fragment_welcome) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = showWelcome(view, R.string.welcome_sequence_title, R.string.welcome_sequence_body)

    companion object {
        fun create(sequence: WelcomeSequence) = WelcomeSequenceFragment().apply { arguments = bundleOf(ARG_SEQUENCE to sequence.name) }
    }
}

/** The welcome of the B sequences: one screen. */
class WelcomeScreenFragment : SharedProfileFragment(R.layout.fragment_welcome) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = showWelcome(view, R.string.welcome_screen_title, R.string.welcome_screen_body)

    companion object {
        fun create(sequence: WelcomeSequence) = WelcomeScreenFragment().apply { arguments = bundleOf(ARG_SEQUENCE to sequence.name) }
    }
}

/** The step after the welcome: continue goes on to the account. */
class WelcomeStepFragment : BaseFragment(R.layout.fragment_welcome_step) {

    interface Listener {
        fun onContinueClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.buttonWelcomeContinue).setOnClickListener { listener<Listener>()?.onContinueClicked() }
    }

    companion object {
        fun newInstance() = WelcomeStepFragment()
    }
}
