/*
 * Fills gift rows with the gift image over a fixed background drawable and a count label; no click
 * handling is attached.
 */
package com.telletor.cp.ui.adapter

import unnamed.createViewHolder
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.cp.entity.GiftInfo
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils


class CPGiftAdapter : BaseRecyAdapter<GiftInfo, BaseViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createViewHolder(parent, "parent", parent, R.layout.cp_recy_item_cave_gift)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
        val myHolder = holder as BaseViewHolder
        // An item that is not a GiftInfo, including null, is skipped. The recycled row then keeps
        // the image and count of whatever it showed before.
        if (item is GiftInfo) {
            ImageLoader.getInstance().displayImage(item.image, holder.findView(R.id.ivImage) as ImageView)
            ImageLoader.getInstance().displayImage(R.drawable.cp_bg_gift, holder.findView(R.id.ivBg) as ImageView)
            // The gift_num value is substituted into the localized x_num pattern, so the count's
            // presentation depends on that string resource.
            holder.setText(R.id.tvGiftNum, Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), item.gift_num))
        }
    }
}
