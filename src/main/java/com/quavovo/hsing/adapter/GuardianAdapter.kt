/*
 * Lists guardians, highlighting the first row when it belongs to currentUid. onGetItemViewType
 * picks a type, onCreateItemViewHolder configures the layout once per holder, and
 * onBindItemViewHolder fills avatar and value.
 */
package com.quavovo.hsing.adapter

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.entity.GuardianRes
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Utils

class GuardianAdapter: BaseRecyAdapter<GuardianRes.GuardianInfo, BaseViewHolder>() {
    /**
     * Must be set before items are laid out, because view types are computed from it.
     */
    var currentUid = 0
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutRes = when(viewType) {
            1 -> R.layout.recy_item_guardian_angel
            else -> R.layout.recy_item_guardian
        }
        return BaseViewHolder(parent, layoutRes).apply {
            // Type 1 uses the angel layout and gets its label; type 2 drops the start margin,
            // which requires MarginLayoutParams.
            if (viewType == 1) {
                setText2(
                    R.id.ivAvatarFrame,
                    ArbChatApplication.getResString(R.string.guardian_angel)
                )
            } else if (viewType == 2) {
                itemView.layoutParams.run {
                    this as ViewGroup.MarginLayoutParams
                    setMarginStart(0)
                }
            }
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
        holder as BaseViewHolder
        val guardianInfo = data as GuardianRes.GuardianInfo?
        guardianInfo?.also {
            ImageLoader.getInstance().displayImage(it.avatar, holder.findView(R.id.ivAvatar) as ImageView)
            holder.setText2(R.id.tvValue, Utils.formatLargeCount(it.guardValue))
        }
    }



    override fun onGetItemViewType(position: Int): Int {
        val info = getItem(position)
        // The first row is 1 when its uid matches currentUid; position 1 then becomes 2, and every
        // other row is 0. Higher positions recurse down to 0 but always end as 0, e.g. position 2
        // sees 2 at position 1 and returns 0.
        return if (position == 0) {
            //guardian
            if (info != null && info.uid == currentUid) 1  else 0
        } else if (position > 0) {
            val lastViewType = onGetItemViewType(position - 1)
            if (lastViewType == 1) 2 else 0
        } else {
            0
        }

    }
}
