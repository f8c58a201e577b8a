/*
 * Lists every available tag and lets the user move tags of label_type 0 into or out of the chosen
 * list held by the TagAdapter passed in. Each row's handle icon and selected look are worked out
 * at bind time from whether its tag is in that chosen list. Because of this, every change to the
 * chosen list requires this list to be redrawn.
 */
package com.telletor.onlinematch.ui.adapter

import android.view.View
import android.view.ViewGroup
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.onlinematch.entity.LabelInfo
import com.telletor.onlinematch.ui.activity.TagSettingsActivity
import com.quavovo.hsing.adapter.BaseViewHolder

class UnSelectTagAdapter(val selectedAdapter: TagAdapter) : BaseRecyAdapter<LabelInfo, BaseViewHolder>() {

    override fun onBindItemViewHolder(holder: BaseViewHolder, data: LabelInfo) {
        holder.setText(R.id.tvName, data.label)
        // Membership is tested with LabelInfo equality against the upper adapter's data.
        val isSelected = selectedAdapter.data.contains(data)
        if (isSelected) {
            holder.setVisibility(R.id.ivHander, View.VISIBLE)
            if (data.label_type == TagSettingsActivity.DEFAULT_INDEX) {
                holder.setImageResource(R.id.ivHander, R.drawable.onlinematch_tag_un_del)
                holder.setVisibility(R.id.ivHander, View.VISIBLE)
            } else {
                holder.setVisibility(R.id.ivHander, View.GONE)
            }
        } else {
            if (data.label_type == TagSettingsActivity.DEFAULT_INDEX) {
                // An unchosen type-0 tag with id 0 gets no handle, so it cannot be tapped to be
                // added; for example, id 5 shows the handle while id 0 shows nothing.
                holder.setVisibility(R.id.ivHander, if (data.id == 0) View.GONE else View.VISIBLE)
                if (data.id != 0) {
                    holder.setImageResource(R.id.ivHander, R.drawable.onlinematch_tag_me_un_del)
                }
            } else {
                holder.setVisibility(R.id.ivHander, View.GONE)
            }
        }
        holder.setSelected(R.id.tvName, isSelected)

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val vh = BaseViewHolder(parent, R.layout.onlinematch_recy_item_tag)
        vh.setOnClickListener(R.id.ivHander) {
            val item = data[vh.absoluteAdapterPosition]
            val isSelected = selectedAdapter.data.contains(item)
            if (isSelected) { // 去掉标签
                if (item.label_type == TagSettingsActivity.DEFAULT_INDEX) {
                    selectedAdapter.remove(selectedAdapter.data.indexOf(item))
                }
            } else {
                if (item.label_type == TagSettingsActivity.DEFAULT_INDEX) {
                    // Adding stops at eight chosen tags: when listSize is 8, the tap changes
                    // nothing apart from the redraw below.
                    if (selectedAdapter.listSize < 8) {
                        selectedAdapter.addData(item)
                    }
                }
            }
            // The row's look follows the chosen list, so this list is rebound too.
            notifyDataSetChanged()
        }
        return vh
    }

}
