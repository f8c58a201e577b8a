/*
 * Binds gift atlas cells. Each cell shows the gift image and a level badge chosen from the item's
 * star count.
 */
package com.telletor.kroom.ui.adapter

import unnamed.createViewHolder
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.gift.entity.GiftAtlasInfo
import com.telletor.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder

class UserGiftAdapter : BaseRecyAdapter<GiftAtlasInfo, BaseViewHolder>() {
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createViewHolder(parent, "parent", parent, R.layout.kroom_recy_item_user_gift_atlas)

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
        holder as BaseViewHolder
        // A null item returns early, leaving the recycled cell's previous images in place.
        val item = data as GiftAtlasInfo? ?: return
        ImageLoader.getInstance().displayResource(
            when (item.star) {
                3 -> R.drawable.kroom_user_gift_lv3
                2 -> R.drawable.kroom_user_gift_lv2
                1 -> R.drawable.kroom_user_gift_lv1
                else -> R.drawable.kroom_user_gift_lv0
            },
            holder.findView<ImageView>(R.id.ivGiftLv)
        )
        ImageLoader.getInstance().displayImage(item.image, holder.findView<ImageView>(R.id.ivGift))
    }
}
