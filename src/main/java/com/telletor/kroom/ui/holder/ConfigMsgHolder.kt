/*
 * A notice row that stores the bound item in msgItem and passes itself to ClickDispatcher with
 * code 25 for taps on the text, which shows the item's content.
 */
package com.telletor.kroom.ui.holder

import android.view.ViewGroup
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.model.MsgItem
import unnamed.ClickDispatcher

/**
 * A server-configured notice with a link (type 41, extra its MsgConfigItemInfo); a tap opens the
 * link (ClickDispatcher 25).
 */
class ConfigMsgHolder(parent: ViewGroup) : KroomMsgBaseHolder(parent, R.layout.list_item_kroom_msg_notify) {
    var msgItem: MsgItem? = null

    override fun initView() {
        // This row reads game.getType(), while the action rows read game.getRoomType(); a value of
        // 10 picks shape_new_msg_chat_bg, and any other value picks shape_kroom_msg_bg2.
        setBackgroundRes(R.id.list_item_notify_tv, if (KRoomCore.getInstance().game.getType() == 10) R.drawable.shape_new_msg_chat_bg else R.drawable.shape_kroom_msg_bg2)
        setOnClickListener2(R.id.list_item_notify_tv, ClickDispatcher(this, 25))
    }

    override fun bindData(adapter: KroomMsgAdapter, item: MsgItem, position: Int) {
        // Stored on each bind, so a tap refers to the item the row currently shows.
        msgItem = item
        setText2(R.id.list_item_notify_tv, item.content)
    }
}
