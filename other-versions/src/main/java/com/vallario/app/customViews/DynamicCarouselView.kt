/*
 * Lays out a horizontal product carousel whose behaviour comes from a DynamicCarouselConfig passed
 * to bind. The view reads a title alignment from XML attributes once in init. Each bind then shows
 * or hides and places the title, picks a zooming or plain linear layout manager, requests a
 * starting scroll position, resets item decorations and the snap helper, builds a new adapter and
 * switches between single-product and multi-product display. The view's own alignment only shapes
 * the title, while the config's alignment drives margins and scrolling. Binding again replaces the
 * layout manager, decorations and adapter of the earlier bind.
 */
package com.vallario.app.customViews

import adapters.ProductCarouselAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import callbacks.CarouselCallback
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.ShopListProduct
import rb.g_2
import recommendations.Recommendations
import res.IdRes
import res.StyleableRes

open class DynamicCarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout (context, attrs, defStyleAttr)
{
    enum class Alignment { LEFT, CENTER }
    /**
     * Set from XML in init and read only by applyTitleLayout; the config's alignment is a separate
     * value.
     */
    private var alignment = Alignment.CENTER

    init
    {
        inflateLayout()
        attrs.let {
            val array = context.obtainStyledAttributes (attrs, StyleableRes.DynamicCarouselView)
            // The attribute is an index into Alignment values, where 0 is LEFT and 1 is CENTER. A
            // missing value gives -1 and falls back to CENTER, and values above 1 are out of
            // range.
            val i = array.getInt (0, -1)
            alignment = if (i >= 0) Alignment.values()[i] else Alignment.CENTER
            array.recycle()
        }
    }

    private fun inflateLayout()
    {
        val inflater = context.getSystemService (Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate (R.layout.view_dynamic_carousel, this, true)
    }

    /**
     * Subclasses may override this. applyConfig calls it after the layout manager, scroll request
     * and decorations are in place.
     */
    protected open fun setupAdapter (products: List<ShopListProduct>,
                                     dynamicCarouselConfig: DynamicCarouselView.DynamicCarouselConfig,
                                     callback: CarouselCallback?)
    {
        val view = findViewById<DynamicCarouselRecyclerView> (IdRes.recycler)
        view.adapter = ProductCarouselAdapter (products, dynamicCarouselConfig, callback)
    }

    private fun applyConfig (products: List<ShopListProduct>,
                             config: DynamicCarouselConfig,
                             callback: CarouselCallback?)
    {
        // A null or empty title hides the text view. Otherwise the text is set again from the
        // config before applyTitleLayout, so its word transform starts from the config's title on
        // every bind.
        if (config.getTitle().isNullOrEmpty() == true)
            findViewById<AppCompatTextView> (IdRes.textViewTitle).visibility = View.GONE
        else
        {
            findViewById<AppCompatTextView> (IdRes.textViewTitle).text = config.getTitle()
            findViewById<AppCompatTextView> (IdRes.textViewTitle).visibility = View.VISIBLE
            applyTitleLayout()
        }

        val items = products.size

        // Exactly two products force LEFT alignment. This writes into the caller's config object,
        // so that object stays LEFT afterwards.
        if (items == 2)
        {
            config. setAlignment (Alignment.LEFT)
        }

        if (config. getAlignment() == Alignment.LEFT)
        {
            // The container gets the negative margin from dimen_forty_negative only when loop and
            // snap are both exactly true.
            if (config.getLoop() == true && config.getSnap() == true)
            {
                var layoutParams =
                    findViewById<ConstraintLayout> (IdRes.mainContainer).layoutParams as ConstraintLayout.LayoutParams
                layoutParams.leftMargin = context.resources.getDimensionPixelSize(R.dimen.dimen_forty_negative)
                findViewById<ConstraintLayout> (IdRes.mainContainer).layoutParams = layoutParams
            }
        }



        // Only a zoom of exactly true picks the zooming layout manager; false and null both get a
        // plain LinearLayoutManager. With more than one item: CENTER without loop scrolls to
        // position 1 offset by dimen_thirty, CENTER with loop scrolls to 1073741823 with that
        // offset, and LEFT with loop scrolls to 1073741823 without an offset. LEFT without loop
        // stays at the start. A null loop matches neither test, so no scroll is requested.
        if (config.getZoom() == true)
        {
            val layoutManager = StatusRewardsWalletCenterZoomLayoutManager (
                                        context, RecyclerView.HORIZONTAL, false)

            findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).layoutManager = layoutManager
            if (config.getAlignment() == Alignment.CENTER && config.getLoop() == false && items > 1) layoutManager.scrollToPositionWithOffset (1, context.resources.getDimensionPixelSize (R.dimen.dimen_thirty))
            if (config.getAlignment() == Alignment.CENTER && config.getLoop() == true && items > 1) layoutManager.scrollToPositionWithOffset (1073741823, context.resources.getDimensionPixelSize (R.dimen.dimen_thirty))

            if (config.getAlignment() == Alignment.LEFT && config.getLoop() == true &&  items > 1) layoutManager.scrollToPosition (1073741823)

        }
        else findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).layoutManager = LinearLayoutManager (
                context, RecyclerView.HORIZONTAL, false)




        // These are the same scroll targets for the plain manager. The cast holds because the
        // branch above sets a LinearLayoutManager whenever zoom is not exactly true. All these
        // requests are made before the adapter is set further down.
        if (config.getZoom() != true)
        {
            if (config.getAlignment() == Alignment.CENTER && config.getLoop() == false && items > 1) (findViewById<DynamicCarouselRecyclerView> (IdRes.recycler). layoutManager as LinearLayoutManager).scrollToPositionWithOffset (1, context.resources.getDimensionPixelSize (R.dimen.dimen_thirty))
            if (config.getAlignment() == Alignment.CENTER && config.getLoop() == true && items > 1) (findViewById<DynamicCarouselRecyclerView> (IdRes.recycler). layoutManager as LinearLayoutManager).scrollToPositionWithOffset (1073741823, context.resources.getDimensionPixelSize (R.dimen.dimen_thirty))

            if (config.getAlignment() == Alignment.LEFT && config.getLoop() == true && items > 1) findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).scrollToPosition (1073741823)
        }


        // The snap helper is attached only when snap is true; spacing decoration depends on zoom
        // being exactly false. Decorations from an earlier bind are removed first.
        with (findViewById<DynamicCarouselRecyclerView> (IdRes.recycler)) { while (itemDecorationCount > 0) removeItemDecorationAt (0) }
        if (config.getSnap() == true)
        {
            val snapHelper: SnapHelper = CarouselSnapHelper()
            // An earlier bind's snap helper still holds the fling listener; attach refuses a second.
            findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).onFlingListener = null
            snapHelper.attachToRecyclerView (findViewById<DynamicCarouselRecyclerView> (IdRes.recycler))
            // Spacing is added only for a zoom of exactly false, so a null zoom gets the plain
            // layout manager but no spacing.
            if (config.getZoom() == false) findViewById<DynamicCarouselRecyclerView>(IdRes.recycler).addItemDecoration (
                SpacingItemDecoration (20)) //offset set
        } else
        {
            if (config.getZoom() == false) findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).addItemDecoration (
                SpacingItemDecoration (20)) //offset set

        }



        // A new adapter is built on every bind, after the layout manager and decorations.
        setupAdapter (products, config, callback)

        findViewById<DynamicCarouselRecyclerView> (IdRes.recycler). l1 (1, 0)



        // A single product gets a fixed left margin from dimen_thirty. It also gets a touch
        // listener on this whole view that reports each touch reaching it as handled, and at most
        // one visible recycler child.
        if (products.size == 1)
        {
            var layoutParams =
                findViewById<ConstraintLayout> (IdRes.mainContainer).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.leftMargin = context.resources.getDimensionPixelSize (R.dimen.dimen_thirty)
            findViewById<ConstraintLayout> (IdRes.mainContainer).layoutParams = layoutParams

            findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).x1 (false)
            setOnTouchListener ( {view, motionEvent ->  true})

            // The range includes childCount; getChildAt returns null for that index and the safe
            // call skips it. The children are those the recycler holds at this moment, before
            // notifyDataSetChanged below.
            for (elementIndex in 0.. findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).childCount)
            {
                findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).getChildAt(elementIndex)?.visibility = View.GONE
            }

            // With two children the first stays visible, and with three the middle one does; any
            // other count leaves all of them hidden.
            if (findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).childCount == 2) findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).getChildAt(0)?.visibility = View.VISIBLE
            else if (findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).childCount == 3) findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).getChildAt(1)?.visibility = View.VISIBLE


        }



        else
        {
            findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).x1 (true)
            // This walks this view's own children, not the recycler's, with the same inclusive
            // range.
            for (elementIndex in 0..childCount) { getChildAt(elementIndex)?.visibility = View.VISIBLE }


        }

        // The visibility changes above are made before the new adapter is told that its whole data
        // set changed.
        findViewById<DynamicCarouselRecyclerView> (IdRes.recycler).adapter?.notifyDataSetChanged()
    }

    private fun applyTitleLayout()
    {
        // Starts from the current constraints of mainConstraintLayout, so applyTo changes only
        // what LEFT touches; CENTER applies them back unchanged.
        val set = ConstraintSet()
        val view = findViewById<ConstraintLayout> (IdRes.mainConstraintLayout)
        set.clone (view)

        when (alignment)
        {
            Alignment.CENTER -> {}
            Alignment.LEFT ->
            {
                // For LEFT the title loses its end constraint and gets a start margin from
                // dimen_ten.
                set.clear (findViewById<AppCompatTextView> (IdRes.textViewTitle).id, ConstraintSet.END)
                set.setMargin (findViewById<AppCompatTextView> (IdRes.textViewTitle).id, ConstraintSet.START, context.resources.getDimensionPixelSize (R.dimen.dimen_ten))
                // transform each space-separated word of the title
                findViewById<AppCompatTextView> (IdRes.textViewTitle).text = findViewById<AppCompatTextView>(IdRes.textViewTitle).text
                    .split (' ')
                    .joinToString (" ", transform = { g_2.m (it) })

            }
        }

        set.applyTo (view)
    }

    fun bind (
        products: List<ShopListProduct>,
        dynamicCarouselConfig: DynamicCarouselConfig,
        callback: CarouselCallback?,
    ) {
        applyConfig(products, dynamicCarouselConfig, callback)
    }

    class DynamicCarouselConfig(private var alignment: Alignment? = Alignment.LEFT,
                                private var loop: Boolean? = false,
                                private var zoom: Boolean? = false,
                                private var snap: Boolean? = false,
                                private var title: String? = null,
                                private var recommendationsType: Recommendations.RecommendationsType?
                                                                = Recommendations.RecommendationsType.PDP_YOU_MAY_ALSO_LIKE_TYPE,
                                private var index: Int? = 0)
    {
        fun getAlignment() = alignment
        /**
         * setAlignment and setIndex change what equals and hashCode see, so a config held in a
         * hash set or used as a map key must not be changed afterwards. applyConfig calls
         * setAlignment when there are two products.
         */
        fun setAlignment (param: Alignment?) { alignment = param }

        fun getTitle() = title
        fun getLoop() = loop
        fun getSnap() = snap
        fun getIndex() = index
        fun setIndex (param: Int?) { index = param}
        fun getZoom() = zoom
        fun getRecommendationsType() = recommendationsType

        /**
         * Equality covers all seven properties, including the mutable alignment and index.
         */
        override fun equals (other: Any?): Boolean
        {
            if (this === other) return true
            if (other !is DynamicCarouselConfig) return false

            if (alignment != other.alignment) return false
            if (loop != other.loop) return false
            if (zoom != other.zoom) return false
            if (snap != other.snap) return false
            if (title != other.title) return false
            if (recommendationsType != other.recommendationsType) return false
            if (index != other.index) return false

            return true
        }

        override fun hashCode(): Int
        {
            // Kotlin's hashCode on a null value returns 0, so each nullable property is hashed
            // without a null check.
            var result = alignment.hashCode()
            result = 31 * result + loop.hashCode()
            result = 31 * result + zoom.hashCode()
            result = 31 * result + snap.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + recommendationsType.hashCode()
            result = 31 * result + index.hashCode()
            return result
        }


        override fun toString(): String
        {
            return "DynamicCarouselConfig(alignment=$alignment, loop=$loop, zoom=$zoom, snap=$snap, " +
                    "title=$title, recommendationsType=$recommendationsType, index=$index)"
        }
    }

    companion object DynamicCarouselViewCompanion
}
