/*
 * Lists topics and marks the one whose tpid matches selectedTopic. The match gets a tick at the
 * end of its name and the selected state on both texts.
 */
package com.telletor.dynamic.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.dynamic.entity.TopicInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class TopicAdapter : BaseRecyAdapter<TopicInfo, BaseViewHolder>() {
    /**
     * Changing this does not rebind any rows, so a row shows the new selection only when it is
     * next bound.
     */
    var selectedTopic: TopicInfo? = null

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) =
            BaseViewHolder(parent, R.layout.dynamic_recy_item_topic)

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: TopicInfo?) {
        item?.run {
            holder.setText(R.id.tvTopic, tp_name)
            holder.setText(R.id.tvTopicDynamic, Utils.formatArgs(ArbChatApplication.getResString(R.string.dynamic_num), usong_num))
            // Rows that don't match set the end drawable to 0, which clears a tick left on a
            // recycled row.
            holder.findView<TextView>(R.id.tvTopic).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (selectedTopic?.tpid == tpid) R.drawable.selelct_bg_purple_tick_white_50 else 0, 0)
            holder.setSelected(R.id.tvTopic, selectedTopic?.tpid == tpid)
            holder.setSelected(R.id.tvTopicDynamic, selectedTopic?.tpid == tpid)
        }
    }
}
