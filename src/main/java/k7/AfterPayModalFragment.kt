/*
 * Holds no logic of its own. Closing and showing the terms are both left to the activity through
 * Listener. If the activity does not implement Listener, the taps do nothing.
 */
package k7

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jd.jdsportsusa.R
import extensions.underline
import m6.BaseFragment

/**
 * Explains paying with Afterpay, with controls to close it and to read the terms of use.
 */
class AfterPayModalFragment : BaseFragment(R.layout.fragment_after_pay_modal) {

    interface Listener {
        fun onCloseClicked()
        fun showTermsOfUse()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.buttonAfterPayClose).setOnClickListener { listener<Listener>()?.onCloseClicked() }
        view.findViewById<TextView>(R.id.textLinkTermsOfUse).apply {
            // Underlined so the text reads as a link.
            underline()
            setOnClickListener { listener<Listener>()?.showTermsOfUse() }
        }
    }

    companion object {
        fun newInstance() = AfterPayModalFragment()
    }
}
