/*
 * Shows a birthday-style thank-you text message. setupContentView pads the frame, shifts it with
 * negative margins, puts a nine-patch bubble behind flContent and inflates a plain text layout.
 * bindContent then fills that text with the item's content.
 */
package com.telletor.kroom.ui.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.telletor.ar.R
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.telletor.utils.nine.NinePatchRes
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.ViewUtil

class LuckyBagTksMsgBirthdayHolder(parent: ViewGroup) :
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
        // Negative left, top and bottom margins pull the frame outward past its slot, for example
        // 10 dp upward.
        m.setMargins(-ViewUtil.dp2px(1.33f), -ViewUtil.dp2px(10f), 0, -ViewUtil.dp2px(5f))
        layout.setLayoutParams(m)
        val res: Int = R.drawable.kroom_msg_bg_lucky_bag_thank_birthday
        NinePatchRes.applyDefaultBubble(findView<View>(R.id.flContent), res)
        View.inflate(layout.context, R.layout.kroom_layout_msg_recy_item_txt_content, layout)
        setTextColorRes(R.id.list_item_content_tv, R.color.color_black)
    }

    public override fun bindContent(adapter: KroomMsgAdapter, item: MsgItem) {
        // This color is applied on every bind after the black set at setup, so the text shows as
        // 333333 gray.
        setTextColor2(R.id.list_item_content_tv, Color.parseColor("#333333"))
        setText2(R.id.list_item_content_tv, item.content)
    }
}
