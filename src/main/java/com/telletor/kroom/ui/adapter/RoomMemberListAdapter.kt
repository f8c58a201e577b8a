/*
 * Binds room member rows with the nick, role, avatar, uid, VIP medal and a marker for the current
 * user. Each row also has reject and accept buttons whose visibility depends on roomMode, the
 * member's role and whether the row is the current user. Button taps go to RoomMemberClickListener
 * instances that receive the adapter. mRoomMemberListCallback is lateinit, so reading it before
 * the fragment sets it throws UninitializedPropertyAccessException.
 */
package com.telletor.kroom.ui.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.kroom.entity.RoomMemberItem
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.GiftSenderView
import com.quavovo.hsing.views.NickLayout
import unnamed.RoomMemberClickListener

/**
 * 房间用户列表
 */
class RoomMemberListAdapter : BaseRecyAdapter<RoomMemberItem, BaseViewHolder>() {
    /**
     * 房间用户操作回调
     */
    interface RoomMemberListCallback {
        // 移除用户 (the reject button)
        fun onMemberClick(uid: Int)

        // 移除管理员 (accept button on an admin, role 200)
        fun onRole200MemberClick(uid: Int)

        // 设为管理员 (accept button on a member, role 100)
        fun onRole100MemberClick(uid: Int)
    }

    /**
     * The row click listeners (RoomMemberClickListener) report to it; the list fragment sets it.
     */
    lateinit var mRoomMemberListCallback: RoomMemberListCallback

    //房间模式
    @JvmField
    var roomMode: Int = 0

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.room_member_list_item, parent, false))
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
        holder as BaseViewHolder
        val item = data as RoomMemberItem?
        holder.findView<NickLayout>(R.id.nick_layout)?.apply {
            // Nick color and the 14dp text size are reapplied on every bind, so a recycled
            // NickLayout always ends up with the same styling.
            setNickColor(mContext.resources.getColor(R.color.primary_container))
        }
        holder.findView<NickLayout>(R.id.nick_layout)?.nickTextView?.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            14f
        )
        holder.findView<NickLayout>(R.id.nick_layout)?.setRole(item?.role!!)
        holder.findView<NickLayout>(R.id.nick_layout)?.setNick(item?.nick)

        holder.findView<GiftSenderView>(R.id.user_item_head)?.setAvatarUrl(item?.avatar)
        holder.setText(
            R.id.user_uid,
            Utils.formatArgs(ArbChatApplication.getResString(R.string.uid), item?.uid)
        )
        // The medal background comes from vipMedalInfo.bgImg as a nine-patch and its text from
        // vipName. Both receive null when the item has no vipMedalInfo.
        Utils.applyNinePatch(holder.findView(R.id.layoutMembership), item?.vipMedalInfo?.bgImg)
        holder.setText(R.id.layoutMembership, item?.vipMedalInfo?.vipName)
        //自己
        holder.setText(R.id.tvDiri, ArbChatApplication.getResString(R.string.diri))
        holder.setVisibility(R.id.tvDiri, if (item?.uid == ArbChatApplication.instance.uid) View.VISIBLE else View.GONE)

        //拒绝按钮
        var rejectStatus=View.GONE
        // The reject button is hidden on the user's own row. Otherwise roomMode 500 shows it for
        // every member, and roomMode 200 shows it only for role 100. With the default roomMode 0,
        // or with roomMode 200 and role 200, it stays hidden.
        if(item?.uid != ArbChatApplication.instance.uid){
            if(roomMode==500||(roomMode==200&&item?.role==100)){
                rejectStatus=View.VISIBLE
            }
        }
        holder.setVisibility(R.id.ivReject, rejectStatus)
        // A new listener is made on each bind so it holds this row's current item rather than one
        // from an earlier bind.
        holder.setOnClickListener(R.id.ivReject, RoomMemberClickListener(this, item))

        //接受按钮
        val acceptStatus=if(item?.uid == ArbChatApplication.instance.uid){
            View.GONE
        }else{
            if(roomMode==500) View.VISIBLE else View.GONE
        }
        holder.setSelected(R.id.ivAccept,item?.role==100)
        holder.setVisibility(R.id.ivAccept,acceptStatus)
        holder.setOnClickListener(R.id.ivAccept, RoomMemberClickListener(item, this))
    }
}
