/*
 * Builds a share sheet that lists share targets in a grid. The type argument picks which set of
 * targets the factory creates, and the optional title is shown above the grid. Tapping a grid item
 * calls ShareItem.share with that item's type and the caller-set shareCallback, then dismisses the
 * popup. A touch released above the title also dismisses it.
 */
package com.quavovo.hsing.views.popwindow

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.ShareGridAdapter
import com.quavovo.hsing.model.ShareItem
import com.quavovo.hsing.utils.KaraShareTypeFactory
import com.quavovo.hsing.utils.ViewUtil

open class SharePopupWindow(activity: FragmentActivity, title: String?, type: Int?) : BasePopupWindow(activity),
    View.OnClickListener, View.OnTouchListener, ShareGridAdapter.IOnShareClickListener {

    @JvmField
    val contentView: View
    @JvmField
    val shareItems: ArrayList<ShareItem>
    /**
     * Passed unchanged to ShareItem.share when a target is tapped; it may be assigned at any time
     * before that and may stay null.
     */
    @JvmField
    var shareCallback: ShareItem.IShareCallback? = null

    init {
        val inflater = activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.friends_share_pop, null)
        setContentView(contentView)
        contentView.setOnTouchListener(this)
        // Maps the popup type to a factory argument: 1 gives 1, 2 gives 3, and null or any other
        // value gives 0.
        shareItems = when(type) {
            1 -> {
                KaraShareTypeFactory().createShareTypes(1)
            }
            2 -> {
                KaraShareTypeFactory().createShareTypes(3)
            }
            else -> {
                KaraShareTypeFactory().createShareTypes(0)
            }
        }

        val adapter = ShareGridAdapter(activity.applicationContext, shareItems)
        adapter.listener = this
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.friend_song_share_pop_gridview).apply {
            this.adapter = adapter
        }
        val application = ArbChatApplication.instance
        // Uses at most four columns, so 3 items give 3 columns and 6 items give 4. The factory
        // must return at least one item, because GridLayoutManager rejects a span count below 1.
        val spanCount = if (shareItems.size < 4) shareItems.size else 4
        val layoutManager = GridLayoutManager(activity, spanCount)
        recyclerView.layoutManager = layoutManager
        // Removing the item animator turns off change and move animations for the grid.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Rows after the first get a top gap
                if (parent.getChildAdapterPosition(view) > 3) {
                    // Converts 19.33 dp to pixels for the gap.
                    outRect.top = ViewUtil.dpToPx(19.33f)
                }
            }
        })
        val windowTitle = contentView.findViewById<TextView>(R.id.window_title)
        // TextUtils.isEmpty treats null as empty, so a null title hides the title view as well.
        if (!TextUtils.isEmpty(title))  {
            windowTitle.visibility = View.VISIBLE
            windowTitle.text = title
        } else {
            windowTitle.visibility = View.GONE
        }
    }
    /**
     * 点击事件监听器
     */
    final override fun onShareClick(shareItem: ShareItem) {
        ShareItem.share(shareItem.mType, shareCallback)
        dismiss()
    }

    /**
     * Only reports the click to the analytics tracker and does nothing else.
     */
    final override fun onClick(v: View) {
        v.id
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Reads the title view's top edge as the dismiss threshold. If the lookup throws, the
     * threshold stays 0. Returning true consumes every touch on the root view.
     */
    final override fun onTouch(v: View, event: MotionEvent): Boolean {
        var height = 0
        try {
             height = contentView.findViewById<View>(R.id.window_title).top
        } catch (e : Exception) {
            e.printStackTrace()
        }

        // event.y is measured relative to the content view, which matches the frame of the title's
        // top value.
        val y = event.y.toInt()
        // Dismiss on a touch released above the title
        if (event.action == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss()
            }
        }
        return true
    }

    companion object
}
