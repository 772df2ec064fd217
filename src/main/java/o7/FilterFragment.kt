/*
 * create stores the filter's name and values in the arguments. The view shows one radio button per
 * value, with the selected one checked. Apply reports the checked value with a null sort. The
 * helpers below, options, checkedIndex and bindButtons, are shared with SortFragment.
 */
package o7

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jd.jdsportsusa.R
import com.vallario.coreandroid.models.Filter
import com.vallario.coreandroid.models.Sort
import m6.BaseFragment

/**
 * Picks one value of a filter; apply reports it, cancel closes.
 */
class FilterFragment : BaseFragment(R.layout.fragment_filter) {

    interface Listener {
        fun onFilterSelected(filter: Filter?, sort: Sort?)
        fun onFilterCancelled()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing list gives no buttons, and Apply then reports a null filter.
        val values = requireArguments().getParcelableArrayList<Filter>(ARG_VALUES).orEmpty()
        view.findViewById<TextView>(R.id.textFilterTitle).text = requireArguments().getString(ARG_NAME)
        // indexOfFirst gives -1 when no value is selected, so no button starts checked.
        val group = options(view, R.id.filterOptions, values.map { it.name }, values.indexOfFirst { it.selected })
        // With nothing checked, checkedIndex is -1 and getOrNull turns it into a null filter.
        view.bindButtons(this) { listener<Listener>()?.onFilterSelected(values.getOrNull(group.checkedIndex()), null) }
    }

    companion object factory {
        private const val ARG_NAME = "arg_name"
        private const val ARG_VALUES = "arg_values"

        /**
         * Copied into an ArrayList so it can be stored as a parcelable list in the Bundle.
         */
        fun create(name: String, values: List<Filter>) = FilterFragment().apply { arguments = bundleOf(ARG_NAME to name, ARG_VALUES to ArrayList(values)) }
    }
}

/** Fills the radio group [id] with [names], [checked] checked; gives the group. */
internal fun options(view: View, id: Int, names: List<String>, checked: Int): RadioGroup = view.findViewById<RadioGroup>(id).apply {
    // The group must hold no other children. Otherwise getChildAt and checkedIndex would no longer
    // match a button's position to its index in names.
    names.forEachIndexed { index, name ->
        addView(RadioButton(context).apply { text = name; this.id = View.generateViewId() }, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // For example, checked = 1 checks the second button, while -1 matches no index and leaves
        // the group unchecked.
        if (index == checked) check(getChildAt(index).id)
    }
}

/**
 * With nothing checked, the id is -1, no view is found, and the index is -1.
 */
internal fun RadioGroup.checkedIndex() = indexOfChild(findViewById(checkedRadioButtonId))

/** Apply runs [apply]; cancel tells the listener. */
internal fun View.bindButtons(fragment: BaseFragment, apply: () -> Unit) {
    findViewById<View>(R.id.buttonApplyFilter).setOnClickListener { apply() }
    // Cancel always goes to FilterFragment.Listener, whichever fragment bound the buttons.
    findViewById<View>(R.id.buttonCancelFilter).setOnClickListener { (fragment.activity as? FilterFragment.Listener)?.onFilterCancelled() }
}
