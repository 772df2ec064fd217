/*
 * Covers modal and full-screen activities: the Afterpay modal and its terms, the filter and sort
 * picker, image zoom backed by the local BackendServer, and the overlay screen with its close
 * broadcast and back hook. Each screen starts through open, which runs it to resumed. Results are
 * read from the Robolectric shadow's resultCode and resultIntent, since no calling activity
 * exists.
 */
package com.vallario.app.views

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import backpress.BackPressHook
import com.jd.jdsportsusa.R
import com.vallario.app.customViews.ZoomableImageView
import com.vallario.app.views.afterpay.AfterPayModalActivity
import com.vallario.app.views.filter.FilterActivity
import com.vallario.app.views.quaveFen.QuaveFenActivity
import com.vallario.app.views.shop.ImageZoomActivity
import com.vallario.coreandroid.models.Filter
import com.vallario.coreandroid.models.Sort
import k7.AfterPayModalFragment
import m6.TermsOfUseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import overlay.OverlayFragment
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ModalScreensTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Runs the activity through create, start and resume with the given intent. The default intent
     * only names the class.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)) = Robolectric.buildActivity(type, intent).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theAfterpayModalOpensItsTermsAndBackClosesTheTermsThenTheModal() {
        val activity = open(AfterPayModalActivity::class.java)
        activity.findViewById<View>(R.id.textLinkTermsOfUse).performClick()
        // The terms link swaps in the terms fragment and sets the title. Back restores the modal
        // fragment with an empty title without finishing, so only the close button ends the
        // activity.
        assertTrue(activity.getCurrentFragment() is TermsOfUseFragment)
        assertEquals("Terms of Use", activity.title)
        activity.onBackPressed()
        idle()
        assertTrue(activity.getCurrentFragment() is AfterPayModalFragment)
        assertEquals("", activity.title)
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.buttonAfterPayClose).performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Clicks the radio button at index in group, which checks it and fires the group's listener as
     * a tap would.
     */
    private fun choose(activity: Activity, group: Int, index: Int) =
        (activity.findViewById<RadioGroup>(group).getChildAt(index) as RadioButton).performClick()

    @Test
    fun aFilterListsItsValuesAndReturnsThePickedOne() {
        // The second value arrives already selected, so its radio button must be checked when the
        // screen opens.
        val values = arrayListOf(Filter("Nike", "/f/nike"), Filter("Vallario", "/f/vallario", selected = true))
        val activity = open(FilterActivity::class.java, Intent(app, FilterActivity::class.java).putExtra("filterName", "Brand").putParcelableArrayListExtra("filterList", values))
        // The filter screen hides its toolbar container.
        assertEquals(View.GONE, activity.getToolbarContainer()!!.visibility)
        assertTrue((activity.findViewById<RadioGroup>(R.id.filterOptions).getChildAt(1) as RadioButton).isChecked)
        choose(activity, R.id.filterOptions, 0)
        activity.findViewById<View>(R.id.buttonApplyFilter).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Picking index 0 and applying returns RESULT_OK, with the first value under
        // arg_filter_criteria.
        assertEquals(values[0], shadowOf(activity).resultIntent.getParcelableExtra<Filter>("arg_filter_criteria"))
    }

    @Test
    fun sortingReturnsTheSortAndFilterChosenAndCancelCloses() {
        // With these two extras instead of a filter name, filterOptions lists the sorts and
        // moreFilterOptions lists the extra filters. Apply returns both picks: index 1 gives
        // Price, and index 0 gives On sale.
        val activity = open(FilterActivity::class.java, Intent(app, FilterActivity::class.java)
            .putParcelableArrayListExtra("sort types", arrayListOf(Sort("Newest", "/s/new"), Sort("Price", "/s/price")))
            .putParcelableArrayListExtra("more filters", arrayListOf(Filter("On sale", "/f/sale"))))
        choose(activity, R.id.filterOptions, 1)
        choose(activity, R.id.moreFilterOptions, 0)
        activity.findViewById<View>(R.id.buttonApplyFilter).performClick()
        assertEquals("Price", shadowOf(activity).resultIntent.getParcelableExtra<Sort>("arg_sort_criteria")!!.name)
        assertEquals("On sale", shadowOf(activity).resultIntent.getParcelableExtra<Filter>("arg_filter_criteria")!!.name)

        // Opened without extras, cancel finishes the screen with RESULT_CANCELED.
        val cancelled = open(FilterActivity::class.java)
        cancelled.findViewById<View>(R.id.buttonCancelFilter).performClick()
        assertTrue(cancelled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
    }

    @Test
    fun imageZoomLoadsTheImageOrKeepsThePlaceholder() {
        // The zoom screen fetches its image over HTTP from the local test backend.
        BackendServer.start()
        val activity = open(ImageZoomActivity::class.java, Intent(app, ImageZoomActivity::class.java).putExtra("imageUrl", "http://127.0.0.1:8787/images/air-runner-2.png"))
        val image = activity.findViewById<ZoomableImageView>(R.id.zoomImage)
        // The image loads off the main thread, so waitFor polls until the view holds a bitmap. The
        // served image is 64 pixels wide.
        waitFor("the image") { image.drawable is BitmapDrawable }
        assertEquals(64, (image.drawable as BitmapDrawable).bitmap.width)
        activity.finish()
        // Finishing uses slide_to_bottom as the exit animation.
        assertEquals(R.anim.slide_to_bottom, shadowOf(activity).pendingTransitionExitAnimationResourceId)

        val missing = open(ImageZoomActivity::class.java, Intent(app, ImageZoomActivity::class.java).putExtra("imageUrl", "http://127.0.0.1:8787/images/none.png"))
        // A failed load gives no event to wait on. So the test sleeps a fixed 300 ms, drains the
        // looper, and checks that no bitmap replaced the placeholder.
        Thread.sleep(300)
        idle()
        assertFalse(missing.findViewById<ZoomableImageView>(R.id.zoomImage).drawable is BitmapDrawable)
    }

    @Test
    fun theOverlayFillsTheScreenClosesOnItsBroadcastAndRunsTheBackHookFirst() {
        val activity = open(QuaveFenActivity::class.java)
        // The overlay fragment is current and the content container is gone, so the overlay fills
        // the screen.
        assertTrue(activity.getCurrentFragment() is OverlayFragment)
        assertEquals(View.GONE, activity.contentContainer()!!.visibility)
        var hooked = false
        // The callback records whether the activity was still not finishing when it ran, which
        // shows the hook runs before back closes the screen.
        BackPressHook.setCallback { hooked = !activity.isFinishing }
        activity.onBackPressed()
        assertTrue(hooked)
        // After back, takeCallback returns null, so no hook is left to run on a later back press.
        assertNull(BackPressHook.takeCallback())

        val other = open(QuaveFenActivity::class.java)
        // The local broadcast vp_mode_broadcast_close closes the open overlay screen. Delivery is
        // posted to the main looper, hence idle.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("vp_mode_broadcast_close"))
        idle()
        assertTrue(other.isFinishing)
    }
}
