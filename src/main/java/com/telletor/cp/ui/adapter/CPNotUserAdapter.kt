/*
 * Renders users with an avatar, a bold nickname and an action button whose background, text and
 * colour all switch on is_love. Listeners for the avatar (tag 0) and the action button (tag 1) are
 * attached once when the holder is created. Binding only updates the content.
 */
package com.telletor.cp.ui.adapter

import unnamed.createViewHolder
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.cp.entity.NotCPUserRes
import com.telletor.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.views.NickLayout

import unnamed.AdapterItemClickListener2

class CPNotUserAdapter : BaseRecyAdapter<NotCPUserRes.UserInfo, BaseViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = createViewHolder(parent, "parent", parent, R.layout.cp_recy_item_not_user)
        holder.setOnClickListener(R.id.ivAvatar, AdapterItemClickListener2(this, holder, 0))
        val nickLayout = holder.findView(R.id.nick_layout) as NickLayout
        // The bold typeface does not depend on the item, so it is set once here and survives
        // recycling without being reapplied on bind.
        nickLayout.getNickTextView().typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        holder.setOnClickListener(R.id.tvAction, AdapterItemClickListener2(this, holder, 1))
        return holder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
        val myHolder = holder as BaseViewHolder
        if (item is NotCPUserRes.UserInfo) {
            // When is_love is 1, the button shows the confession label on a filled blue shape. Any
            // other value, including 0, gives the private message label on an outlined shape. All
            // three setters repeat the same condition so a recycled button never mixes states.
            myHolder.setBackgroundRes(R.id.tvAction, if (item.is_love == 1) R.drawable.shape_bg_blue_r30 else R.drawable.shape_bg_tran_stroke_primary_r30)
            myHolder.setTextRes(R.id.tvAction, if (item.is_love == 1) R.string.confession else R.string.private_message)
            myHolder.setTextColorRes(R.id.tvAction, if (item.is_love == 1) R.color.secondary_container else R.color.primary)
            ImageLoader.getInstance().displayImage(item.avatar, holder.findView(R.id.ivAvatar) as ImageView)
            (holder.findView(R.id.nick_layout) as NickLayout).setNick(item.nick)
        }
    }
}
