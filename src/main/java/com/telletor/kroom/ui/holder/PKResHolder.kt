/*
 * Shows a message row with an action icon that passes this holder to MultiClickListener with code
 * 1. The bound message is kept in item for that listener. initView loads the icon and chooses the
 * background once, and bindData only stores the item and sets its text.
 */
package com.telletor.kroom.ui.holder

import android.view.ViewGroup
import android.widget.ImageView

import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.Utils

import unnamed.MultiClickListener

class PKResHolder(parent: ViewGroup) :
    KroomMsgBaseHolder(parent, R.layout.kroom_recy_item_msg_right_action) {

    /**
     * Stored so MultiClickListener, which receives this holder, can read the bound message.
     */
    var item: MsgItem? = null

    override fun initView() {
        setTextColorRes(R.id.tvContent, R.color.pure_white)
        ImageLoader.getInstance().displayImageWithOptions(R.drawable.kroom_msg_action_to, findView<ImageView>(R.id.ivAction) as ImageView, ImageOptions(ImageOptions.Builder().apply {
            fadeIn = true
            // skipMemory is true only for right-to-left layouts, so the icon is never taken from
            // the memory cache there.
            skipMemory = Utils.isRtlLayout()
        }))
        // Room type 10 selects the new chat background and any other type selects the older shape.
        setBackgroundRes(
            R.id.layoutContent,
            if (KRoomCore.getInstance().game.getRoomType() == 10) R.drawable.shape_new_msg_chat_bg else R.drawable.shape_kroom_msg_bg2
        )
        setOnClickListener2(R.id.ivAction, MultiClickListener(this, 1))
    }

    public override fun bindData(adapter: KroomMsgAdapter, item: MsgItem, position: Int) {
        this.item = item
        setText2(R.id.tvContent, item.content)
    }

}
