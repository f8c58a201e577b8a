/*
 * Shows a message row with a gift action icon on a two-color gradient background. initView sets
 * the icon, its click listener with code 12 and the gradient once per holder, and bindData only
 * replaces the text with the item's content.
 */
package com.telletor.kroom.ui.holder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ViewUtil

import unnamed.ClickListener

class XiaoyinHolder(parent: ViewGroup) :
    KroomMsgBaseHolder(parent, R.layout.kroom_recy_item_msg_right_action) {

    public override fun bindData(adapter: KroomMsgAdapter, item: MsgItem, position: Int) {
        setText2(R.id.tvContent, item.content)
    }

    override fun initView() {
        setTextColorRes(R.id.tvContent, R.color.pure_white)
        // Unlike the other action rows, this listener is given neither the holder nor the item,
        // only the code 12.
        setOnClickListener2(R.id.ivAction, ClickListener(12))
        ImageLoader.getInstance().displayImageWithOptions(R.drawable.kroom_msg_action_gift, findView<ImageView>(R.id.ivAction) as ImageView, ImageOptions.noPlaceholderOptions)
        findView<View>(R.id.layoutContent)?.run {
            // This paints a left to right gradient between the two color resources, with
            // defaultRadius passed among the trailing values, and the ?.run skips it when
            // layoutContent is not found.
            BGUtil.create(this).applyGradientBackground(intArrayOf(ArbChatApplication.getResColor(R.color.color_7c56ff), ArbChatApplication.getResColor(R.color.color_08bbe9)), GradientDrawable.Orientation.LEFT_RIGHT, 0, ViewUtil.defaultRadius, 0, 0)
        }
    }
}
