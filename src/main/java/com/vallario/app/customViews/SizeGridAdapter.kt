/*
 * Lists sizes as text cells and marks the positions in selected as selected each time a cell is
 * drawn.
 */
package com.vallario.app.customViews

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/**
 * Sizes for a [SelectableItemsGridView]; the cells at [selected] show as selected.
 */
class SizeGridAdapter(context: Context, resource: Int, textViewResourceId: Int, sizes: Array<String>, private var selected: Array<Int>) :
    ArrayAdapter<String>(context, resource, textViewResourceId, sizes) {

    fun select(position: Int) {
        // Replaces any earlier selection with one position and redraws, so one cell stays marked.
        selected = arrayOf(position)
        notifyDataSetChanged()
    }

    /**
     * The flag is set on each draw, so a reused cell loses an old selection.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getView(position, convertView, parent).apply { isSelected = position in selected }
}
