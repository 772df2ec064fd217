package m6

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.jd.jdsportsusa.R

/**
 * The fragments' base: shows [layoutId] and finds its listener in the activity it is attached to.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int = 0) : Fragment(layoutId) {

    protected inline fun <reified L> listener(): L? = activity as? L

    /** The view is opaque, in the theme's background, and keeps taps: one added over another hides and blocks it. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        super.onCreateView(inflater, container, savedInstanceState)?.apply {
            if (background == null) background = context.obtainStyledAttributes(intArrayOf(android.R.attr.windowBackground)).run { getDrawable(0).also { recycle() } }
            isClickable = true
        }

    /** Lists [items] in [list], one tappable row each. */
    protected fun <T> showRows(list: LinearLayout, items: List<T>, text: (T) -> CharSequence, onClick: (T) -> Unit) {
        list.removeAllViews()
        for (item in items) {
            list.addView((layoutInflater.inflate(R.layout.item_row, list, false) as TextView).apply {
                this.text = text(item)
                setOnClickListener { onClick(item) }
            })
        }
    }
}
