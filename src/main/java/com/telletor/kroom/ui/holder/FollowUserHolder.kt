/*
 * A message row that passes itself to ClickDispatcher with code 26, keeps the bound item in
 * msgItem and hides the gift button once the item's isClick flag is set. Unlike the favourite
 * rows, it keeps no adapter and exposes no position.
 */
package com.telletor.kroom.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.model.MsgItem
import unnamed.ClickDispatcher

/**
 * A prompt to greet a user with a gift (type 8, extra the gift id); the button sends it once
 * (ClickDispatcher 26).
 */
class FollowUserHolder(parent: ViewGroup) : KroomMsgBaseHolder(parent, R.layout.kroom_recy_item_msg_right_action) {
    /**
     * Null until bindData runs, then replaced on each bind with the item now shown.
     */
    var msgItem: MsgItem? = null

    override fun initView() {
        setTextColorRes(R.id.tvContent, R.color.pure_white)
        ImageLoader.getInstance().displayImage(R.drawable.kroom_msg_action_ths_gift, findView<ImageView>(R.id.ivAction) as ImageView)
        setBackgroundRes(R.id.layoutContent, if (KRoomCore.getInstance().game.getRoomType() == 10) R.drawable.shape_new_msg_chat_bg else R.drawable.shape_kroom_msg_bg2)
        setOnClickListener2(R.id.ivAction, ClickDispatcher(this, 26))
    }

    override fun bindData(adapter: KroomMsgAdapter, item: MsgItem, position: Int) {
        msgItem = item
        setText2(R.id.tvContent, item.content)
        // Only the flag decides visibility, so the button reappears if the flag is cleared and the
        // row is bound again.
        setVisibility(R.id.ivAction, if (item.isClick) View.GONE else View.VISIBLE)
    }
}
