/*
 * An ExpandableListView that sets its own layout height to the measured height of every visible
 * group and child row plus the dividers between them. The height is worked out again when the view
 * is attached, when the adapter reports changed data, and when a group expands or collapses. The
 * constructor registers private expand and collapse handlers on the superclass. The overridden
 * listener setters only store the caller's listeners, which those handlers call after the height
 * is updated.
 */
package com.vallario.app.customViews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/** Takes the height of rows in a list view. */
public class StylishExpandableListView extends ExpandableListView {

    private OnGroupExpandListener groupExpandListener;
    private OnGroupCollapseListener groupCollapseListener;

    public StylishExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public StylishExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // super is called directly because this class's setters only store the caller's listener
        // and would never install these handlers.
        super.setOnGroupExpandListener(this::dispatchGroupExpand);
        super.setOnGroupCollapseListener(this::dispatchGroupCollapse);
    }

    private void dispatchGroupExpand(int i) {
        updateHeight();
        if (groupExpandListener != null)
            groupExpandListener.onGroupExpand(i);
    }

    private void dispatchGroupCollapse(int i) {
        updateHeight();
        if (groupCollapseListener != null)
            groupCollapseListener.onGroupCollapse(i);
    }

    private void updateHeight() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter != null) {
            int groupCount = adapter.getGroupCount();
            // number of visible rows, used to count the dividers between them
            int rowCount = groupCount;
            int totalHeight = 0;
            for (int i = 0; i < groupCount; i++) {
                boolean isExpanded = isGroupExpanded(i);
                View v = adapter.getGroupView(i, isExpanded, null, this);
                // Zero for both specs means UNSPECIFIED, so each row reports its natural height; a
                // new view is built per row because no convertView is passed.
                v.measure(0, 0);
                totalHeight += v.getMeasuredHeight();
                if (isExpanded) {
                    int kidCount = adapter.getChildrenCount(i);
                    for (int ii = 0; ii < kidCount; ii++) {
                        View kidView = adapter.getChildView(i, ii, ii == kidCount - 1, null, this);
                        kidView.measure(0, 0);
                        totalHeight += kidView.getMeasuredHeight();
                    }
                    rowCount += kidCount;
                }
            }
            ViewGroup.LayoutParams par = getLayoutParams();
            // E.g. three 50px groups with one expanded showing two 40px children give 150 + 80 =
            // 230, and five rows have four 2px dividers, so the height is 238.
            par.height = totalHeight + (rowCount - 1) * getDividerHeight();
            setLayoutParams(par);
            setFocusable(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateHeight();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Each adapter passed in gets its own observer so data changes resize the view.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateHeight();
            }
        });
    }

    @Override
    public void setOnGroupExpandListener(OnGroupExpandListener onGroupExpandListener) {
        this.groupExpandListener = onGroupExpandListener;
    }

    @Override
    public void setOnGroupCollapseListener(OnGroupCollapseListener onGroupCollapseListener) {
        this.groupCollapseListener = onGroupCollapseListener;
    }

}
