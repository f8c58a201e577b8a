/*
 * A message row that hands itself to ClickDispatcher with code 24 and exposes the bound item, the
 * adapter and its layout position. bindData hides the gift button whenever the item's isClick flag
 * is set, so rebinding the row after the flag changes removes the button.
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
 * The owner's thanks to a user who added the room to favourites (type 44); its gift button sends
 * the thank-you gift once (ClickDispatcher 24) and then disappears.
 */
class CollectOwerHolder(parent: ViewGroup) : KroomMsgBaseHolder(parent, R.layout.kroom_recy_item_msg_right_action) {
    /**
     * Null until bindData runs, then replaced on each bind with the item now shown.
     */
    var msgItem: MsgItem? = null
    var adapter: KroomMsgAdapter? = null

    override fun initView() {
        setTextColorRes(R.id.tvContent, R.color.pure_white)
        ImageLoader.getInstance().displayImage(R.drawable.kroom_msg_action_ths_gift, findView<ImageView>(R.id.ivAction) as ImageView)
        // Room type 10 uses shape_new_msg_chat_bg, and every other type uses shape_kroom_msg_bg2.
        setBackgroundRes(R.id.layoutContent, if (KRoomCore.getInstance().game.getRoomType() == 10) R.drawable.shape_new_msg_chat_bg else R.drawable.shape_kroom_msg_bg2)
        setOnClickListener2(R.id.ivAction, ClickDispatcher(this, 24))
    }

    fun position(): Int = layoutPosition

    override fun bindData(adapter: KroomMsgAdapter, item: MsgItem, position: Int) {
        this.adapter = adapter
        msgItem = item
        setText2(R.id.tvContent, item.content)
        // Unlike the favourite star, this button is removed rather than selected once the item is
        // marked.
        setVisibility(R.id.ivAction, if (item.isClick) View.GONE else View.VISIBLE)
    }
}
