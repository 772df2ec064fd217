package ye

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jd.jdsportsusa.R

object DialogHelper {
    /** Shows [fragment] in the screen's dialog content area, [R.id.dialogContent]. */
    fun showFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        fragmentManager.beginTransaction().replace(R.id.dialogContent, fragment).commit()
    }
}
