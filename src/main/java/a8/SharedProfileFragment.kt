package a8

import m6.BaseFragment

/**
 * A page of the shared profile's welcome flow; it tells the screen when the user moves on from it.
 */
abstract class SharedProfileFragment(layoutId: Int) : BaseFragment(layoutId) {

    interface Listener {
        fun onFragmentAttached(fragment: SharedProfileFragment)
        fun refreshAccount()
    }

    fun moveOn() {
        listener<Listener>()?.onFragmentAttached(this)
    }
}
