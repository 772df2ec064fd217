/*
 * Displays one image in a zoom view: onCreate reads the image URL from the launch extras, sets a
 * close toolbar and hosts ImageZoomFragment for that URL.
 */
package com.vallario.app.views.shop

import android.os.Bundle
import com.jd.jdsportsusa.R
import y7.ImageZoomFragment

/**
 * A basic activity to launch [ImageZoomFragment]
 */
class ImageZoomActivity : com.vallario.app.base.BaseActivity() {
    var imageUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupNavigation()

        intent?.extras?.let {
            imageUrl = it.getString("imageUrl").toString()
        }

        setToolbar(true, null, getString(R.string.close))
        addFragment(ImageZoomFragment.newInstance(imageUrl))
    }

    override fun finish() {
        super.finish()
        // Set after super.finish() so the screen slides down on close.
        overridePendingTransition(R.anim.stay_in_place, R.anim.slide_to_bottom)
    }
}
