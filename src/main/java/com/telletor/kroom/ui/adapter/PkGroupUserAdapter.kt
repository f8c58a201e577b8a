/*
 * Shows a PK group's chosen users followed by one null entry, which is drawn as an add button. The
 * null slot is seeded in init and kept last by addData. onGetItemViewType maps it to type 1, so
 * onCreateItemViewHolder gives it the add layout.
 */
package com.telletor.kroom.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.KRoomUserInfo

class PkGroupUserAdapter(val addImageRes: Int) :
    BaseRecyAdapter<KRoomUserInfo, BaseViewHolder>() {

    init {
        mData.add(null)
    }

    /**
     * Drops the null slot, appends the user, and puts the slot back while fewer than four entries
     * exist. For example, two users plus the slot become three users plus the slot, while three
     * users plus the slot become four users with no slot.
     */
    override fun addData(data: KRoomUserInfo) {
        val list = mutableListOf<KRoomUserInfo?>()
        list.addAll(mData)
        list.remove(null)
        list.add(data)
        if (list.size < 4) {
            list.add(null)
        }
        replaceData(list)
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: KRoomUserInfo?): Unit =
        holder.run {
            val viewHolder = (this as BaseViewHolder)
            item?.let {
                // Positions are shown one-based, so pos 0 reads "1". A user without propers binds
                // nothing.
                it.getPropers()?.let { propers ->
                    viewHolder.setText(R.id.tvPos, "${propers.getPos() + 1}")
                    ImageLoader.getInstance()
                        .displayImage(propers.getAvatar(), viewHolder.findView<ImageView>(R.id.ivAvatar))
                    // The red circle is used only when addImageRes is the red add drawable. Any
                    // other image gets the shape_circle_12abf6 circle.
                    viewHolder.setBackgroundRes(R.id.tvPos,
                                                if (R.drawable.kroom_group_add_user_red == addImageRes) R.drawable.shape_circle_red else R.drawable.shape_circle_12abf6)
                    viewHolder.setVisibility(R.id.ivDelete,
                                             if (itemCount == listSize) View.VISIBLE else View.GONE)
                }
            } ?: run {
                ImageLoader.getInstance().displayImage(addImageRes, viewHolder.findView<ImageView>(R.id.ivAdd))
            }
        }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(parent,
                              if (viewType == 1) R.layout.kroom_recy_item_pk_group_user_add else R.layout.kroom_recy_item_pk_group_user)
    }

    override fun onGetItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item != null) 0 else 1
    }
}
