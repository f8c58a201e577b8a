/*
 * A message row whose initView styles the text and action icon, and whose bindData fills in the
 * topic and guards the join button with the item's isClick flag. The flag is set before the
 * request and cleared again on failure. The button therefore hides at once and reappears only if
 * the join fails; a success leaves it hidden.
 */
package com.telletor.kroom.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.telletor.api.RoomActApi
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.ActiveStatusInfo
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 * The room activity that a listener has not joined yet (type 32, extra its ActiveStatusInfo): its
 * topic, and a button that joins it once (Action/RoomAct.joinAct).
 */
class ActiveStatusHolder(parent: ViewGroup) : KroomMsgBaseHolder(parent, R.layout.kroom_recy_item_msg_right_action) {

    override fun initView() {
        setTextColorRes(R.id.tvContent, R.color.pure_white)
        ImageLoader.getInstance().displayImage(R.drawable.kroom_msg_action_join, findView<ImageView>(R.id.ivAction) as ImageView)
        // Room type 10 picks shape_new_msg_chat_bg, and any other type picks shape_kroom_msg_bg2.
        setBackgroundRes(R.id.layoutContent, if (KRoomCore.getInstance().game.getRoomType() == 10) R.drawable.shape_new_msg_chat_bg else R.drawable.shape_kroom_msg_bg2)
    }

    override fun bindData(adapter: KroomMsgAdapter, item: MsgItem, position: Int) {
        // An extra that is null or of another type gives a null info: the tip then shows an empty
        // topic and the button is hidden.
        val info = item.extra as? ActiveStatusInfo
        setText2(R.id.tvContent, Utils.formatArgs(ArbChatApplication.getResString(R.string.kroom_act_join_tip), info?.topic ?: ""))
        setVisibility(R.id.ivAction, if (item.isClick || info == null) View.GONE else View.VISIBLE)
        setOnClickListener2(R.id.ivAction) {
            // Repeats the visibility rule, so a second tap that lands before the rebind hides the
            // button cannot send a second join.
            if (info == null || item.isClick) return@setOnClickListener2
            // The item is marked and the row refreshed first, so the button is hidden while the
            // request runs.
            item.isClick = true
            adapter.notifyItemChanged(position)
            HttpsUtils.postWithCallback(RoomActApi.buildJoinActRequest(KRoomCore.getInstance().roomId, info.actId),
                object : OnHttpsListener<BaseRes<Any>>() {
                    override fun onResult(code: Int, res: BaseRes<Any>?, requestId: Int, extra: Any?) {}

                    // Clearing the flag and refreshing the row at the position captured at bind
                    // time shows the button again for another try.
                    override fun onFailure(code: Int, message: String?, requestId: Int, extra: Any?) {
                        item.isClick = false
                        adapter.notifyItemChanged(position)
                    }
                })
        }
    }
}
