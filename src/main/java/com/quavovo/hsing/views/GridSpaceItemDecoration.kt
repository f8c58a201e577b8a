/*
 * Sets item offsets for a RecyclerView grid: the column gap is split between neighbouring items,
 * and every row after the first gets top spacing.
 */
package com.quavovo.hsing.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpaceItemDecoration(private val rowSpacing: Float, private val columnSpacing: Float) :
    RecyclerView.ItemDecoration() {

    /**
     * The count is fixed at 2 and is not read from the layout manager.
     */
    private val spanCount = 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With columnSpacing 20, column 0 gets left 0 and right 10, and column 1 gets left 10 and
        // right 0, so the inner gap is 20 and the outer edges get none.
        outRect.left = (columnSpacing * column / spanCount).toInt()
        outRect.right = (columnSpacing - (column + 1) * columnSpacing / spanCount).toInt()
        // Positions 0 and 1 form the first row and get no top offset.
        if (position >= spanCount) {
            outRect.top = rowSpacing.toInt()
        }
    }
}
