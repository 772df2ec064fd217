/*
 * Reuses the filter layout. Sort orders go in filterOptions, and any extra filters go in
 * moreFilterOptions. Both groups are built with the shared options helper. Apply reports the
 * checked filter and sort together through FilterFragment.Listener. Either one is null when
 * nothing in its group is checked.
 */
package o7

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Filter
import com.vallario.coreandroid.models.Sort
import m6.BaseFragment

/**
 * Picks a sort order and, from the more filters, a filter; apply reports both through
 * [FilterFragment.Listener].
 */
class SortFragment : BaseFragment(R.layout.fragment_filter) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sorts = requireArguments().getParcelableArrayList<Sort>(ARG_SORTS).orEmpty()
        val filters = requireArguments().getParcelableArrayList<Filter>(ARG_FILTERS).orEmpty()
        // Replaces the filter name the shared layout would show.
        view.findViewById<TextView>(R.id.textFilterTitle).setText(R.string.sort_by)
        val sortGroup = options(view, R.id.filterOptions, sorts.map { it.name }, sorts.indexOfFirst { it.selected })
        // The header is hidden when there are no extra filters. Its group then gets no buttons.
        view.findViewById<View>(R.id.textMoreFilters).visibility = if (filters.isEmpty()) View.GONE else View.VISIBLE
        val filterGroup = options(view, R.id.moreFilterOptions, filters.map { it.name }, filters.indexOfFirst { it.selected })
        view.bindButtons(this) {
            // Filter first, then sort, as the listener's signature orders them.
            listener<FilterFragment.Listener>()?.onFilterSelected(filters.getOrNull(filterGroup.checkedIndex()), sorts.getOrNull(sortGroup.checkedIndex()))
        }
    }

    companion object factory {
        private const val ARG_SORTS = "arg_sorts"
        private const val ARG_FILTERS = "arg_filters"

        /**
         * Both lists are copied into ArrayLists so the Bundle can store them as parcelable lists.
         */
        fun create(sortTypes: List<Sort>, moreFilters: List<Filter>) =
            SortFragment().apply { arguments = bundleOf(ARG_SORTS to ArrayList(sortTypes), ARG_FILTERS to ArrayList(moreFilters)) }
    }
}
