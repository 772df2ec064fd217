package overlay

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import backpress.BackPressHook
import com.jd.jdsportsusa.R
import common.WebFragment
import f8.AppHolder

/**
 * The full-screen overlay: the overlay page in a web view. Back first stops the page loading.
 */
class OverlayFragment : WebFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BackPressHook.setCallback { view.findViewById<WebView>(R.id.webView).stopLoading() }
    }
}

object OverlayConfigs {
    fun create() = OverlayFragment().apply { arguments = Bundle().apply { putString(WebFragment.ARG_URL, AppHolder.getString(R.string.overlay_url)) } }
}
