package bf

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.vallario.app.base.BaseActivity
import we.ActivityScope

/** A screen with a toolbar of its own, in the view binding [B]. */
interface ToolbarHost<B> {
    fun setToolbarTitle(title: CharSequence?)

    fun ActivityScope.bindToolbar(viewBinding: B, toolbar: Toolbar, toolbarTitle: TextView?, toolbarLogo: View?,
                                  navigationOnClickListener: View.OnClickListener = View.OnClickListener { activity.finish() }): B
}

/**
 * Makes a binding's toolbar the screen's bar, in place of the base one: its title view shows the
 * screen's title and its navigation control runs the given listener.
 */
class ToolbarDelegate<B> {
    private var title: TextView? = null

    fun setToolbarTitle(title: CharSequence?) {
        this.title?.text = title
    }

    fun ActivityScope.bindToolbar(viewBinding: B, toolbar: Toolbar, toolbarTitle: TextView?, toolbarLogo: View?,
                                  navigationOnClickListener: View.OnClickListener): B {
        (activity as? BaseActivity)?.contentContainer()?.visibility = View.GONE
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener(navigationOnClickListener)
        title = toolbarTitle
        setToolbarTitle(activity.title)
        return viewBinding
    }
}
