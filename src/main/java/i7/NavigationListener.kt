package i7

import m6.BaseFragment

/**
 * What a fragment may ask of the screen that shows it.
 */
interface NavigationListener {
    fun showFragment(fragment: BaseFragment, newTitle: String, enterAnim: Int, exitAnim: Int, animate: Boolean, clearStack: Boolean)

    fun setScreenTitle(title: String?)
}
