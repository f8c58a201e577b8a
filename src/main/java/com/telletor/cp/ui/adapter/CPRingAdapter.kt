/*
 * Display-only ring list in which each row shows just the ring's front image, with no click
 * listeners and no text.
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
import com.quavovo.hsing.adapter.BaseViewHolder


class CPRingAdapter : BaseRecyAdapter<RingInfo, BaseViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = createViewHolder(parent, "parent", parent, R.layout.cp_recy_item_cave_ring)
        return holder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
        val myHolder = holder as BaseViewHolder
        // Because item is typed Any?, this check also filters out null. A skipped item leaves the
        // recycled row showing its previous image.
        if (item is RingInfo) {
            ImageLoader.getInstance().displayImage(item.url_front, holder.findView(R.id.ivImage) as ImageView)
        }
    }
}
