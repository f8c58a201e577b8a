/*
 * Binds background entries to rows with an image, a remaining-time label and a use button, picking
 * one of four states from the expiry fields: expired, permanent, days left or hours left. Click
 * listeners for the preview image and the button are attached once per holder at creation. Each
 * bind then only rewrites the views.
 */
package com.telletor.cp.ui.adapter

import unnamed.createViewHolder
import unnamed.setTextWithDrawables
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.cp.entity.BgRes
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RoundImageView1

import unnamed.CPBgItemClickListener

class CPBgAdapter : BaseRecyAdapter<BgRes.BgInfo, BaseViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = createViewHolder(parent, "parent", parent, R.layout.item_product)
        // The last argument, 0 here and 1 for the button below, is the only thing that tells apart
        // the two listeners built for the same holder.
        holder.setOnClickListener(R.id.iv_product_preview, CPBgItemClickListener(this,holder, 0))
        holder.setOnClickListener(R.id.tv_buy, CPBgItemClickListener(this,holder, 1))
        val imageView = holder.findView(R.id.iv_commodity) as RoundImageView1
        imageView.setType(1)
        imageView.setBorderRadius(7.0f)
        return holder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
        val myHolder = holder as BaseViewHolder
        val info = item as? BgRes.BgInfo ?: return
        ImageLoader.getInstance().displayImage(info.url_front, myHolder.findView(R.id.iv_commodity) as ImageView)

        val button = myHolder.findView(R.id.tv_buy) as TextView
        button.isEnabled = true
        val linearLayout = myHolder.findView<View>(R.id.ll_select)
        val tv = myHolder.findView(R.id.tv_store_time) as TextView
        // An item counts as expired only if expire_time is nonzero and both leftday and lefthour
        // are 0. For example, expire_time 5 with leftday 0 and lefthour 0 shows the expired text
        // and hides the button.
        if (info.expire_time > 0 && info.leftday == 0 && info.lefthour == 0) {
            setTextWithDrawables(R.string.is_expired, tv, 0, 0, 0, 0)
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift between expired and active items.
            button.visibility = View.INVISIBLE
        } else {
            //未过期
            button.visibility = View.VISIBLE
            // An expire_time of 0 always lands here, even with both counters at 0, because the
            // expired check above needs expire_time > 0.
            if (info.expire_time == 0L) {
                tv.setText(ArbChatApplication.getResString(R.string.forever))
            } else {
                // Days take priority over hours: leftday 3 and lefthour 5 show the day string with
                // 3, while leftday 0 and lefthour 5 show the hour string with 5.
                if (info.leftday > 0) {
                    tv.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.number_of_days), info.leftday))
                } else {
                    tv.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.number_of_leftime), info.lefthour))
                }
            }

            // The same used == 1 test drives text colour, background and label on these three
            // lines. In use means dark text, no background and the in-use label. Any other value
            // gives white text on the buy shape.
            button.setTextColor(Color.parseColor(if (info.used == 1) "#FF2C2B36" else "#FFFFFFFF"))
            button.setBackgroundResource(if (info.used == 1) 0 else R.drawable.shape_bg_store_buy)
            button.text = ArbChatApplication.getResString(if (info.used == 1) R.string.useing else R.string.use)
        }
    }
}
