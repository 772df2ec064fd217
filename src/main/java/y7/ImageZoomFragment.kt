/*
 * Reads the image URL from the arguments and downloads it with OkHttp on the IO dispatcher, inside
 * the view's lifecycle scope. The decoded bitmap is set on the zoom view once the download
 * returns.
 */
package y7

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.jd.jdsportsusa.R
import com.vallario.app.customViews.ZoomableImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import m6.BaseFragment
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Shows the image at its URL in a view that pinches to zoom; the placeholder stays when there is
 * no image to show.
 */
class ImageZoomFragment : BaseFragment(R.layout.fragment_image_zoom) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val url = requireArguments().getString(ARG_IMAGE_URL).orEmpty()
        viewLifecycleOwner.lifecycleScope.launch {
            // The blocking request runs off the main thread. The scope belongs to the view, so
            // leaving the screen cancels the wait before the view is touched.
            val bitmap = withContext(Dispatchers.IO) { load(url) }
            bitmap?.let { view.findViewById<ZoomableImageView>(R.id.zoomImage).setImageBitmap(it) }
        }
    }

    /**
     * Each call builds its own client. A failed response, a missing body, or bytes that
     * BitmapFactory cannot decode all give null.
     */
    private fun load(url: String): Bitmap? = try {
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (response.isSuccessful) response.body?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } else null
        }
    } catch (e: Exception) {
        // Network and URL errors also end as null, including the empty URL that missing arguments
        // produce.
        null
    }

    companion object {
        private const val ARG_IMAGE_URL = "arg_image_url"

        fun newInstance(imageUrl: String) = ImageZoomFragment().apply { arguments = bundleOf(ARG_IMAGE_URL to imageUrl) }
    }
}
