/*
 * Shows a lucky number message, where the label is set once when the layout is inflated and each
 * bind writes only the item's content into the number view.
 */
package com.telletor.kroom.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.telletor.ar.R
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.model.MsgItem

class LuckyNumberMsgHolder(parent: ViewGroup) :
    MsgBaseUserHolder(parent) {
    override fun setupContentView(layout: FrameLayout) {
        View.inflate(layout.context, R.layout.kroom_msg_holder_lucky_number, layout)
        setTextRes(R.id.tvDesc, R.string.lucky_number)
    }

    public override fun bindContent(adapter: KroomMsgAdapter, item: MsgItem) {
        setText2(R.id.tvNumber, item.content)
    }
}
