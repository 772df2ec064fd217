/*
 * Hosts a single child view, sized to fit within the parent's constraints, and when marked paints
 * two diagonal lines across itself. markWithX sets the flag and forces a redraw, and onDraw reads
 * that flag.
 */
package com.vallario.app.customViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.jd.jdsportsusa.R

open class RectangleView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    private var marked = false
    private val paint: Paint = Paint()

    init {
        // A ViewGroup skips onDraw unless told otherwise, and onDraw draws the cross.
        setWillNotDraw(false)
    }

    // Draws both diagonals across the view when it is marked
    private fun drawCross(canvas: Canvas?) {
        if (marked) {
            val width = measuredWidth.toFloat()
            val height = measuredHeight.toFloat()
            paint.color = context.getColor(R.color.colorPrimaryDark)

            canvas?.drawLine(0f, 0f, width, height, paint)
            canvas?.drawLine(width, 0f, 0f, height, paint)
        }
    }

    private fun measureWithChild(child: View, width: Int, height: Int) {
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        setMeasuredDimension(width, height)
    }

    fun markWithX(mark: Boolean = true) {
        marked = mark
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawCross(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Only child 0 is placed, filling the view's full bounds; any further children are never
        // laid out.
        this.getChildAt(0).layout(0, 0, r - l, b - t)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child = this.getChildAt(0)
        // The child is measured first with the parent's own specs, then resolveSize caps its size
        // by them: a child wanting 300 wide under AT_MOST 200 gets 200, while EXACTLY always takes
        // the spec size. The child is then measured again at exactly that result.
        child.measure(widthMeasureSpec, heightMeasureSpec)
        //setup a sane measured width and height
        val measuredWidth = View.resolveSize(child.measuredWidth, widthMeasureSpec)
        val measuredHeight = View.resolveSize(child.measuredHeight, heightMeasureSpec)
        getChildAt(0)?.also { childView ->
            measureWithChild(childView, measuredWidth, measuredHeight)
        }
    }
}
