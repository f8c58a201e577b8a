/*
 * Binds one gift per row: its image is loaded into ivGift and its count is shown after an x, so
 * num 5 reads "x5". A null item leaves the row as it was last bound.
 */
package com.telletor.dynamic.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.dynamic.entity.GiftInfo
import com.telletor.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class GiftAdapter : BaseRecyAdapter<GiftInfo, BaseViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) =
            BaseViewHolder(parent, R.layout.dynamic_recy_item_gift)

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: GiftInfo?) {
        item?.run {
            ImageLoader.getInstance().displayImage(image, holder.findView<ImageView>(R.id.ivGift))
            holder.setText(R.id.tvGiftNum, Utils.formatArgs("x%s", num))
        }
    }
}
