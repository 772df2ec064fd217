package a8

import android.content.Context
import m6.BaseFragment

/**
 * A page of the shared profile's welcome flow; it tells the screen when it is attached.
 */
abstract class SharedProfileFragment(layoutId: Int) : BaseFragment(layoutId) {

    interface Listener {
        fun onFragmentAttached(fragment: SharedProfileFragment)
        fun refreshAccount()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener<Listener>()?.onFragmentAttached(this)
    }
}
