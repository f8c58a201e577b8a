/*
 * Shows a super treasure chest message with a fixed title, description and image set once in
 * initView. Each bind shows the item's extra text on the action button, marks the button selected
 * when the item is clicked, and sets a click listener for that item and row.
 */
package com.telletor.kroom.ui.holder

import android.view.ViewGroup
import android.widget.ImageView

import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.model.MsgItem

import unnamed.RoomMsgClickListener

/**
 * 超级宝箱
 */
class SuperTreasureHolder(parent: ViewGroup) :
    KroomMsgBaseHolder(parent, R.layout.kroom_msg_super_treasure_chest) {

    override fun initView() {
        setTextRes(R.id.tvTitle, R.string.super_treasure_chest)
        setTextRes(R.id.tvDesc, R.string.room_activity_benefits)
        ImageLoader.getInstance().displayImage(R.drawable.kroom_super_treasure_chest, findView<ImageView>(R.id.ivImage) as ImageView)
    }

    public override fun bindData(adapter: KroomMsgAdapter, item: MsgItem, position: Int) {
        setSelected(R.id.tvAction, item.isClick)
        // extra holds the label text set after a claim. A null extra passes null to setText2.
        setText2(R.id.tvAction, item.extra?.toString())
        // A new listener is set on every bind with the item, the adapter and the position, so
        // clicks refer to the row currently bound.
        setOnClickListener2(R.id.tvAction, RoomMsgClickListener(item, item, adapter, position, 1))
    }
}
