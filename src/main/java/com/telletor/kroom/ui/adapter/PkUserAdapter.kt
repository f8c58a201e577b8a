/*
 * Lists PK users as numbered avatars and draws a border around the avatar at selectedPosition.
 * Avatar clicks go to a GiftSubmitListener built with the holder and this adapter. Both remove and
 * replaceData put the selection back on row 0.
 */
package com.telletor.kroom.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.ViewUtil

import de.hdodenhof.circleimageview.CircleImageView

import unnamed.GiftSubmitListener
import unnamed.createViewHolder

class PkUserAdapter : BaseRecyAdapter<KRoomUserInfo, BaseViewHolder>() {

    var selectedPosition = 0

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: KRoomUserInfo?): Unit =
        holder.run {
            val viewHolder = (this as BaseViewHolder)
            item?.let {
                it.getPropers()?.let { propers ->
                    viewHolder.setText(R.id.tvPos, "${propers.getPos() + 1}")
                    ImageLoader.getInstance()
                        .displayImage(propers.getAvatar(), viewHolder.findView<ImageView>(R.id.ivAvatar))
                }
            }

            // The border is applied even for null items, comparing the holder's layoutPosition
            // directly with selectedPosition.
            viewHolder.findView<CircleImageView>(R.id.ivAvatar).setBorderWidth(
                if (viewHolder.layoutPosition == selectedPosition) ViewUtil.borderWidth else 0)
        }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(parent, "parent", parent, R.layout.kroom_recy_item_pk_time_user).apply {
            setOnClickListener2(R.id.ivAvatar, GiftSubmitListener(this, this@PkUserAdapter))
        }
    }

    /**
     * The selection moves to row 0 before the removal, and row 0 is redrawn afterwards so its
     * border appears. For example, with row 2 selected, remove(1) leaves row 0 bordered.
     */
    override fun remove(position: Int) {
        selectedPosition = 0
        super.remove(position)
        notifyItemChanged(selectedPosition)
    }

    override fun replaceData(data: MutableCollection<out KRoomUserInfo>?) {
        // A new list always starts with its first row selected.
        selectedPosition = 0
        super.replaceData(data)
    }
}
