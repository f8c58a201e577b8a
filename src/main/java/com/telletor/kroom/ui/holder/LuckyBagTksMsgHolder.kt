/*
 * Shows a thank-you text message in a padded nine-patch bubble. The bubble is set up once in
 * setupContentView, with negative margins that shift the frame, and is filled in bindContent with
 * the item's content. The text color is left to the inflated layout.
 */
package com.telletor.kroom.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.telletor.ar.R
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.telletor.utils.nine.NinePatchRes
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.ViewUtil

class LuckyBagTksMsgHolder(parent: ViewGroup) :
    MsgBaseUserHolder(parent) {
    override fun isNewStyle(): Boolean {
        return true
    }

    override fun setupContentView(layout: FrameLayout) {
        val m = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.setPadding(
            ViewUtil.dp2px(15f),
            ViewUtil.dp2px(15f),
            ViewUtil.dp2px(10f),
            ViewUtil.dp2px(15f)
        )
        m.setMargins(-ViewUtil.dp2px(1.33f), -ViewUtil.dp2px(10f), 0, -ViewUtil.dp2px(5f))
        layout.setLayoutParams(m)
        val res: Int = R.drawable.kroom_msg_bg_lucky_bag_thank
        NinePatchRes.applyDefaultBubble(findView<View>(R.id.flContent), res)
        View.inflate(layout.context, R.layout.kroom_layout_msg_recy_item_txt_content, layout)
    }

    /**
     * Only the text changes per bind, while the bubble, padding and margins keep their values from
     * setup.
     */
    public override fun bindContent(adapter: KroomMsgAdapter, item: MsgItem) {
        setText2(R.id.list_item_content_tv, item.content)
    }
}
