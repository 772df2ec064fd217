/*
 * Slides up a full-screen picker showing either a filter list or a sort list, chosen by the launch
 * extras, and returns the choice to the caller. A selection is packed into the result intent with
 * RESULT_OK, a cancel just closes, and the overridden finish makes every close slide down.
 */
package com.vallario.app.views.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Filter
import com.vallario.coreandroid.models.Sort
import com.vallario.app.base.BaseActivity
import m6.BaseFragment
import o7.FilterFragment
import o7.SortFragment

class FilterActivity : BaseActivity(), FilterFragment.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.stay_in_place)
        getToolbarContainer()?.visibility = View.GONE

        // FilterActivity manages either a Filter or Sort
        showFragment(createFilterConfig())
    }

    override fun onFilterSelected(filter: Filter?, sort: Sort?) {
        val data = Intent()
        // Both extras are written even when null, so the caller gets whichever of filter and sort
        // the fragment supplied.
        data.putExtra("arg_filter_criteria", filter)
        data.putExtra("arg_sort_criteria", sort)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onFilterCancelled() {
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_in_place, R.anim.slide_to_bottom)
    }

    private fun createFilterConfig(): BaseFragment {
        // A filterName extra selects the filter fragment; missing lists fall back to empty and a
        // missing name to an empty string.
        return when (intent.hasExtra("filterName")) {
            true -> FilterFragment.factory.create(
                intent.getStringExtra("filterName")
                    ?: "",
                intent.getParcelableArrayListExtra("filterList")
                    ?: listOf(),
            )
            false -> SortFragment.factory.create(
                intent.getParcelableArrayListExtra("sort types")
                    ?: listOf(),
                intent.getParcelableArrayListExtra("more filters")
                    ?: listOf(),
            )
        }
    }

    companion object
}
