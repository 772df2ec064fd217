package web

/**
 * A page to show in the app's web view.
 */
data class WebPage(val url: String) {
    companion object {
        fun fromUrl(url: String) = WebPage(url)
    }
}
