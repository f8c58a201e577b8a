/*
 * Shows a message row with an action icon loaded from the membership apply image. Clicks on the
 * icon go to ClickDispatcher with this holder and code 27, and bindData stores the bound item in
 * msgItem where the dispatcher can reach it through the holder.
 */
package com.telletor.kroom.ui.holder

import android.view.ViewGroup
import android.widget.ImageView

import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.model.MsgItem

import unnamed.ClickDispatcher

class MembershipHolder(parent: ViewGroup) :
    KroomMsgBaseHolder(parent, R.layout.kroom_recy_item_msg_right_action) {

    var msgItem: MsgItem? = null

    override fun initView() {
        setTextColorRes(R.id.tvContent, R.color.pure_white)
        ImageLoader.getInstance().displayImage(R.drawable.kroom_msg_action_membership_apply, findView<ImageView>(R.id.ivAction) as ImageView)
        // Room type 10 gets the new chat background and every other type gets the older shape. The
        // type is read once in initView, so a holder keeps its background if the room type changes
        // later.
        setBackgroundRes(
            R.id.layoutContent,
            if (KRoomCore.getInstance().game.getRoomType() == 10) R.drawable.shape_new_msg_chat_bg else R.drawable.shape_kroom_msg_bg2
        )
        setOnClickListener2(R.id.ivAction, ClickDispatcher(this, 27))
    }

    public override fun bindData(adapter: KroomMsgAdapter, item: MsgItem, position: Int) {
        // The item is kept because the click listener receives only this holder.
        this.msgItem = item
        setText2(R.id.tvContent, item.content)
    }
}
