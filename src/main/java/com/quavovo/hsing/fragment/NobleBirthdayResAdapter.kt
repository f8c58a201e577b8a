/*
 * Binds each item of the birthday result list to a row showing its image, its num value formatted
 * into the day string, and its name.
 */
package com.quavovo.hsing.fragment

import android.view.ViewGroup
import android.widget.ImageView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.entity.BasicProductInfo
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class NobleBirthdayResAdapter : BaseRecyAdapter<BasicProductInfo, BaseViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(parent, R.layout.recy_item_noble_birthday_res)

    override fun onBindItemViewHolder(holder: BaseViewHolder, data: BasicProductInfo?) {
        // A null item is skipped, so a recycled row keeps whatever it last showed.
        data?.let {
            ImageLoader.getInstance().displayImage(it.image, holder.findView<ImageView>(R.id.image))
            holder.setText(R.id.tvDay, Utils.formatArgs(ArbChatApplication.getResString(R.string.day), it.num))
            holder.setText(R.id.tvName, it.name)
        }
    }
}
