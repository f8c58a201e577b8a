/*
 * Binds rows for a room member management list, showing the nick, avatar, uid and a time for each
 * member, with reject and accept buttons. Each bind attaches RoomMemberClickListener2 instances
 * that carry the adapter, the item and an action code: 0 for reject, 1 for accept. callback is
 * nullable and starts as null, and nothing in this adapter sets it.
 */
package com.telletor.kroom.ui.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.kroom.entity.RoomMemberItem
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.GiftSenderView
import com.quavovo.hsing.views.NickLayout
import java.util.Date
import unnamed.RoomMemberClickListener2

/**
 * 房间用户列表
 */
class RoomMemberManageAdapter : BaseRecyAdapter<RoomMemberItem, BaseViewHolder>() {
    /**
     * 房间用户操作回调
     */
    interface RoomMemberManageCallback {
        //切换状态
        fun onStateChanged(position: Int, state: Boolean)
    }

    @JvmField
    var callback: RoomMemberManageCallback? = null

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.room_member_manage_item, parent, false))
    }


    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
        holder as BaseViewHolder
        val item = data as RoomMemberItem?

        holder.findView<NickLayout>(R.id.nick_layout)?.apply {
            setNickColor(mContext.resources.getColor(R.color.primary_container))
        }
        holder.findView<NickLayout>(R.id.nick_layout)?.nickTextView?.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            14f
        )
        // Unlike the member list adapter, this adapter sets no role on the NickLayout.
        holder.findView<NickLayout>(R.id.nick_layout)?.setNick(item?.nick)

        holder.findView<GiftSenderView>(R.id.user_item_head)?.setAvatarUrl(item?.avatar)
        holder.setText(
            R.id.user_uid,
            Utils.formatArgs(ArbChatApplication.getResString(R.string.uid), item?.uid)
        )
        // time is in seconds and is multiplied by 1000 for Date's milliseconds, so 60 becomes
        // 60000. A null item or a null time falls back to 0, the epoch.
        val date = Date((item?.time ?: 0L) * 1000)
        holder.setText(R.id.user_date, DateUtil.dayMonthYearMinuteFormat.format(date))

        //拒绝按钮
        holder.setOnClickListener(R.id.ivReject, RoomMemberClickListener2(this, item, 0))
        //接受按钮
        holder.setOnClickListener(R.id.ivAccept, RoomMemberClickListener2(this, item, 1))
    }
}
