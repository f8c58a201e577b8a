/*
 * Gives only adapter position 0 a 10dp top offset, converted to pixels by ViewUtil; every other
 * item gets a zero offset on all sides.
 */
package com.quavovo.hsing.activity

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.quavovo.hsing.utils.ViewUtil

class PrivateChatItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        outRect.set(0, 0, 0, 0)
        if (position == 0) { //给第1个item加上top itemDecoration
            outRect.set(0, ViewUtil.dp2px(10f), 0, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }
}
