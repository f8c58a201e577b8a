/*
 * Binds one team's members in a timed PK as an avatar plus a charm value. teamType is fixed at
 * construction and picks the row layout, the value background and the first-place decoration: 0
 * selects the left/red resources and any other value the right/blue ones. Only the first data row,
 * and only when its charm is positive, gets the decoration. Null items are drawn as an empty
 * default slot.
 */
package com.telletor.kroom.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.kroom.entity.KUTimingPKInfo
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class PKingUserAdapter(val teamType: Int) : BaseRecyAdapter<KUTimingPKInfo, BaseViewHolder>() {

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: KUTimingPKInfo?): Unit =
        holder.run {
            val viewHolder = (this as BaseViewHolder)
            item?.let {
                ImageLoader.getInstance().displayImage(it.avatar, viewHolder.findView<ImageView>(R.id.ivAvatar))

                // Header rows are subtracted, so position 0 is the first data item even when
                // headers exist.
                val position = viewHolder.layoutPosition - headerLayoutCount
                if (position == 0) {
                    if (it.charm > 0) {
                        val imgRes = if (teamType == 0) {
                            R.drawable.kroom_bg_pk_time_vip_left
                        } else {
                            R.drawable.kroom_bg_pk_time_vip_right
                        }
                        ImageLoader.getInstance().displayImage(imgRes,
                                                               viewHolder.findView<ImageView>(R.id.ivFirst))
                    } else {
                        // A leader with zero or negative charm gets no decoration. Both the loader
                        // request and the image are cleared so that a recycled holder does not
                        // keep an old decoration.
                        ImageLoader.getInstance().clear(viewHolder.findView<View>(R.id.ivFirst))
                        viewHolder.clearFirstImage()
                    }
                } else {
                    ImageLoader.getInstance().clear(viewHolder.findView<View>(R.id.ivFirst))
                    viewHolder.clearFirstImage()
                }

                if (teamType == 0) {
                    viewHolder.setBackgroundRes(R.id.tvValue, R.drawable.shape_bg_red_r10)
                } else {
                    viewHolder.setBackgroundRes(R.id.tvValue, R.drawable.shape_bg_2097ff_r10)
                }
                // Charm is converted to Long and formatted by Utils.formatCountK with 100000 as
                // its second argument.
                viewHolder.setText(R.id.tvValue, Utils.formatCountK(it.charm.toLong(), 100000))
            } ?: run {
                // A null item resets every part that a real user sets, since the holder may have
                // shown a user before.
                viewHolder.setBackgroundRes(R.id.tvValue, R.drawable.transparent)
                viewHolder.setText(R.id.tvValue, "")
                ImageLoader.getInstance().clear(viewHolder.findView<View>(R.id.ivFirst))
                viewHolder.clearFirstImage()
                ImageLoader.getInstance()
                    .displayImage(R.drawable.kroom_pk_ing_user_def, viewHolder.findView<ImageView>(R.id.ivAvatar))
            }
        }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(parent,
                              if (teamType == 0) R.layout.kroom_recy_item_pk_ing_user_red else R.layout.kroom_recy_item_pk_ing_user_blue)
    }
}
