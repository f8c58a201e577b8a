package com.telletor.kroom.ui.holder

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.telletor.ar.R
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.model.MsgItem

/**
 * A user's chat message (type 0): the sender row of MsgBaseUserHolder with the message text in
 * the bubble. Mentions, faces and gifts show their content the same way.
 */
open class ChatMsgHolder(parent: android.view.ViewGroup) : MsgBaseUserHolder(parent) {

    override fun setupContentView(flContent: FrameLayout) {
        if (flContent.findViewById<android.view.View>(R.id.list_item_content_tv) == null) {
            LayoutInflater.from(flContent.context).inflate(R.layout.kroom_msg_content_text, flContent, true)
        }
    }

    override fun bindContent(adapter: KroomMsgAdapter, item: MsgItem) {
        setText2(R.id.list_item_content_tv, item.content)
    }
}
