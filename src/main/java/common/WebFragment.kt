/*
 * Loads the URL from its arguments into a WebView with JavaScript enabled.
 */
package common

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import m6.BaseFragment

/**
 * Shows the page at its URL argument in a WebView, following links inside it.
 */
open class WebFragment : BaseFragment(R.layout.fragment_web) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<WebView>(R.id.webView).apply {
            // A plain WebViewClient makes links load inside this view instead of an outside
            // browser.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            loadUrl(requireArguments().getString(ARG_URL).orEmpty())
        }
    }

    companion object {
        const val ARG_URL = "arg_url"

        /**
         * newInstance stores the URL under ARG_URL, which onViewCreated reads back.
         */
        fun newInstance(url: String) = WebFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }
}
