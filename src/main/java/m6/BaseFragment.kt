package m6

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * The fragments' base: shows [layoutId] and finds its listener in the activity it is attached to.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int = 0) : Fragment(layoutId) {

    protected inline fun <reified L> listener(): L? = activity as? L
}
