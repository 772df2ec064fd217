/*
 * Pinch-to-zoom for an image: every touch goes to a ScaleGestureDetector, whose scale callback
 * multiplies the stored zoom by the gesture's factor, clamps it, and applies it as the view's own
 * scaleX and scaleY, so the whole view grows around its pivot.
 */
package com.vallario.app.customViews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that pinches to zoom between 1x and 4x.
 */
class ZoomableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    var zoom = 1f
        private set

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor compounds on the current zoom and is then clamped, so zoom 3 with factor
            // 1.5 gives 4.5 and ends at 4.
            zoom = (zoom * detector.scaleFactor).coerceIn(1f, 4f)
            scaleX = zoom
            scaleY = zoom
            // Returning true marks the scale step as handled.
            return true
        }
    })

    /**
     * Touches go only to the detector and super.onTouchEvent is never called, so the view's own
     * click handling does not run.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
