package com.vallario.app.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

/**
 * A grid with one selected cell: a tap selects the cell before the click listener runs, so the
 * listener reads the new [selectedValue].
 */
class SelectableItemsGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GridView(context, attrs, defStyleAttr) {

    private var selectedPosition = -1

    val selectedValue: Any?
        get() = if (selectedPosition in 0 until (adapter?.count ?: 0)) adapter.getItem(selectedPosition) else null

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        (adapter as? SizeGridAdapter)?.select(position)
    }

    override fun performItemClick(view: View?, position: Int, id: Long): Boolean {
        setSelectedPosition(position)
        return super.performItemClick(view, position, id)
    }
}
