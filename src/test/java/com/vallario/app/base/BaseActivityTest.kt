/*
 * Drives shared activity behaviour under Robolectric: the launcher entry, the web screen's title,
 * URL and exit animation, the fragment back stack, and the toolbar menu and dialog helpers. Work
 * posted to the main looper runs only when idle drains it. So every step that commits a fragment
 * or rebuilds the menu is followed by idle before its assertions.
 */
package com.vallario.app.base

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import com.jd.jdsportsusa.R
import com.vallario.app.views.shop.HomeTabActivity
import common.WebFragment
import m6.TermsOfUseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /**
     * Runs every task queued on the paused main looper, where fragment commits and menu rebuilds
     * wait.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theLauncherShowsTheHomeScreen() {
        // The launch intent for the app's own package must resolve to HomeTabActivity.
        val intent = ApplicationProvider.getApplicationContext<android.content.Context>().packageManager
            .getLaunchIntentForPackage("com.jd.jdsportsusa")!!
        assertEquals(HomeTabActivity::class.java.name, intent.component!!.className)
        val home = Robolectric.buildActivity(HomeTabActivity::class.java, intent).setup().get()
        assertEquals("Home", home.findViewById<TextView>(R.id.toolbarTitle).text)
    }

    @Test
    fun theWebScreenShowsItsTitleAndLoadsItsUrl() {
        // BaseWebActivity reads arg_url for the page to load and arg_title for the toolbar title.
        val intent = Intent(ApplicationProvider.getApplicationContext(), BaseWebActivity::class.java)
            .putExtra("arg_url", "file:///android_asset/faq.html").putExtra("arg_title", "FAQ")
        val web = Robolectric.buildActivity(BaseWebActivity::class.java, intent).setup().get()
        idle()
        assertEquals("FAQ", web.findViewById<TextView>(R.id.toolbarTitle).text)
        assertTrue(web.getCurrentFragment() is WebFragment)
        // The shadow records the last URL passed to the WebView, so no page actually has to load.
        assertEquals("file:///android_asset/faq.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        web.finish()
        // Finishing sets slide_to_right as the exit transition.
        assertEquals(R.anim.slide_to_right, shadowOf(web).pendingTransitionExitAnimationResourceId)

        // The same intent without arg_url makes the screen finish itself during setup.
        val empty = Robolectric.buildActivity(BaseWebActivity::class.java, Intent(intent).apply { removeExtra("arg_url") }).setup().get()
        assertTrue(empty.isFinishing)
    }

    @Test
    fun fragmentsStackAndBackReturnsToTheOneBelow() {
        val home = Robolectric.buildActivity(HomeTabActivity::class.java).setup().get()
        // showFragment puts the first fragment in place and addFragment stacks the second on top.
        // One back press pops it to reveal the first, and a second back press, with one fragment
        // left, finishes the activity.
        home.showFragment(WebFragment.newInstance("file:///a"))
        idle()
        home.addFragment(TermsOfUseFragment.newInstance("file:///b"))
        idle()
        assertTrue(home.getCurrentFragment() is TermsOfUseFragment)
        home.onBackPressed()
        idle()
        assertEquals(WebFragment::class.java, home.getCurrentFragment()!!.javaClass)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun menuItemsStayHiddenUntilShownAndDialogsRunTheirAction() {
        // visible() attaches the window, so the toolbar menu is built.
        val controller = Robolectric.buildActivity(HomeTabActivity::class.java).setup().visible()
        val home = controller.get()
        val menu = home.findViewById<Toolbar>(R.id.toolbar).menu
        // action_save starts hidden. setMenuItemVisible and setMenuItemEnabled take effect only
        // when the menu is invalidated and rebuilt, which is why invalidateOptionsMenu and idle
        // follow.
        assertFalse(menu.findItem(R.id.action_save).isVisible)
        home.setMenuItemVisible(R.id.action_save, true)
        home.setMenuItemEnabled(R.id.action_save, false)
        home.invalidateOptionsMenu()
        idle()
        val save = menu.findItem(R.id.action_save)
        assertTrue(save.isVisible)
        assertFalse(save.isEnabled)
        // Items never made visible stay hidden after the rebuild.
        assertFalse(menu.findItem(R.id.action_skip).isVisible)

        var done = false
        // With false the dialog cannot be cancelled, and the lambda runs when its positive button
        // is clicked.
        home.showErrorDialog("Oops", "Try later", "Retry", false) { done = true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(done)
    }
}
