/*
 * Lists rings with image, name, description and a use button. The button's listener is created
 * once per holder with tag 0. Each bind restyles the button according to whether the ring is in
 * use.
 */
package com.telletor.cp.ui.adapter

import unnamed.createViewHolder
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.cp.entity.RingInfo
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder

import unnamed.GiftSubmitListener

class RingAdapter : BaseRecyAdapter<RingInfo, BaseViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = createViewHolder(parent, "parent", parent, R.layout.cp_recy_item_ring)
        holder.setOnClickListener(R.id.tvAction, GiftSubmitListener(this, 0, holder))
        return holder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
        val myHolder = holder as BaseViewHolder
        if (item is RingInfo) {
            // When used is 1, the button shows the in-use label in primary colour with no
            // background. Every other value shows the use label in white on the primary rounded
            // shape. Both branches set text, colour and background, so a recycled holder cannot
            // carry over the other state.
            if (item.used == 1) {
                myHolder.setText(R.id.tvAction, ArbChatApplication.getResString(R.string.useing))
                myHolder.setTextColorRes(R.id.tvAction, R.color.primary)
                holder.setBackground(null, R.id.tvAction)
            } else {
                myHolder.setText(R.id.tvAction, ArbChatApplication.getResString(R.string.use))
                myHolder.setTextColorRes(R.id.tvAction, R.color.pure_white)
                holder.setBackgroundRes(R.id.tvAction, R.drawable.shape_bg_primary_r28)
            }
            ImageLoader.getInstance().displayImage(item.url_front, holder.findView(R.id.ivImage) as ImageView)
            myHolder.setText(R.id.tvName, item.name)
            myHolder.setText(R.id.tvDesc, item.intro)
        }
    }
}
