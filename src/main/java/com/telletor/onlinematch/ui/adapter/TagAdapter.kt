package com.telletor.onlinematch.ui.adapter

import android.view.ViewGroup
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.onlinematch.entity.LabelInfo
import com.telletor.onlinematch.ui.activity.TagSettingsActivity
import com.quavovo.hsing.adapter.BaseViewHolder

class TagAdapter : BaseRecyAdapter<LabelInfo, BaseViewHolder>() {

    override fun onBindItemViewHolder(holder: BaseViewHolder, data: LabelInfo) {
        holder.setText(R.id.tvName, data.label)
        // Every row here is a chosen tag, so its name is always drawn as selected.
        holder.setSelected(R.id.tvName, true)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val vh = BaseViewHolder(parent, R.layout.onlinematch_recy_item_tag)
        vh.setBackgroundRes(R.id.ivHander, R.drawable.onlinematch_tag_del)
        vh.setOnClickListener(R.id.ivHander) {
            // The position is read at tap time because this holder is reused for other rows. Only
            // type-0 labels can be removed, through the screen's listener, which redraws the lower
            // list too.
            val item = data[vh.absoluteAdapterPosition]
            if (item.label_type == TagSettingsActivity.DEFAULT_INDEX) { // 去掉标签
                onItemClickListener.onItemClick(this, it, data.indexOf(item))
            }
        }
        return vh
    }

}
