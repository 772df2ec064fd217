/*
 * Inflates the message center layout and looks up its toolbar views once, holding them for the
 * caller.
 */
package xe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.jd.jdsportsusa.R

/** The views of the message center's layout. */
class MessageCenterBinding(val root: View, val toolbarCustom: Toolbar, val toolbarTitle: TextView, val toolbarLogo: ImageView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MessageCenterBinding {
            // The layout is inflated without attaching, so it takes its layout params from parent;
            // attaching is a separate addView, which is skipped when parent is null.
            val root = inflater.inflate(R.layout.message_center, parent, false)
            if (attachToParent) parent?.addView(root)
            return MessageCenterBinding(root, root.findViewById(R.id.toolbarCustom), root.findViewById(R.id.toolbarTitle), root.findViewById(R.id.toolbarLogo))
        }
    }
}
