/*
 * A plain notice row that colours its text with color_90dc86, picks its background from the game
 * type and shows the item's content, with no click handling.
 */
package com.telletor.kroom.ui.holder

import android.view.ViewGroup
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.model.MsgItem

/**
 * The notice that the room's magic (energy ball) tasks are completed (type 34).
 */
class EnergyBallHolder(parent: ViewGroup) : KroomMsgBaseHolder(parent, R.layout.list_item_kroom_msg_notify) {

    override fun initView() {
        setTextColorRes(R.id.list_item_notify_tv, R.color.color_90dc86)
        // A game.getType() of 10 selects shape_new_msg_chat_bg, and any other value selects
        // shape_kroom_msg_bg2.
        setBackgroundRes(R.id.list_item_notify_tv, if (KRoomCore.getInstance().game.getType() == 10) R.drawable.shape_new_msg_chat_bg else R.drawable.shape_kroom_msg_bg2)
    }

    override fun bindData(adapter: KroomMsgAdapter, item: MsgItem, position: Int) {
        setText2(R.id.list_item_notify_tv, item.content)
    }
}
