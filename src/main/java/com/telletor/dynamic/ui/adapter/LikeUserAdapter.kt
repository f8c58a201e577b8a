/*
 * Lists users who liked something. The follow button gets a LikeUserClickListener with action 0,
 * and the avatar gets one with action 1.
 */
package com.telletor.dynamic.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.dynamic.entity.LikeUserInfo
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import unnamed.LikeUserClickListener

class LikeUserAdapter : BaseRecyAdapter<LikeUserInfo, BaseViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(parent, R.layout.song_recy_item_like_user).apply {
        setOnClickListener(R.id.tvFollow, LikeUserClickListener(this@LikeUserAdapter,this, 0))
        setOnClickListener(R.id.ivUserAvatar, LikeUserClickListener(this@LikeUserAdapter,this, 1))
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: LikeUserInfo?) {
        item?.run {
            holder.setText(R.id.tvUserName, nick)
            holder.setText(R.id.tvTime,txt)
            ImageLoader.getInstance().displayImage(avatar, holder.findView<ImageView>(R.id.ivUserAvatar))
            // uid is compared as text with the current user's uid turned to a string, so the
            // follow button is hidden only on the current user's own row.
            holder.setVisibility(R.id.tvFollow,if(uid==ArbChatApplication.instance.uid.toString()) View.GONE else View.VISIBLE)
            // is_subscribe 1 turns the button into a private-message label, and any other value
            // shows the follow label.
            holder.setText(R.id.tvFollow,ArbChatApplication.getResString(if(is_subscribe==1) R.string.private_message else R.string.focus))
        }
    }
}
