package com.telletor.kroom.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.quavovo.hsing.adapter.BaseViewHolder
import com.telletor.image.ImageLoader
import com.telletor.kroom.entity.UserTitleInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Utils
import unnamed.GiftSubmitListener
import unnamed.createViewHolder

/**
 * A user's title badges. recyItemType 0, 1 (wealth) and 5 (family) show icon and title on bgRes;
 * 2 (medal) and 4 show only the image in recyItemPath (a drawable id or a URL); 6 (guild) shows
 * that image with the title; 7 (room membership) the title on the nine-patch in recyItemPath.
 * A tap reaches the adapter's item click listener (onTitleClick).
 */
class UserTitleAdapter : BaseRecyAdapter<UserTitleInfo, BaseViewHolder>() {
    var textColorRes = R.color.pure_white
    var textSize = 10f

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: UserTitleInfo?) {
        val viewHolder = holder as BaseViewHolder
        item ?: return
        val icon = viewHolder.findView<ImageView>(R.id.ivTitleIcon)
        val title = viewHolder.findView<TextView>(R.id.tvTitle)
        val root = viewHolder.itemView
        title.setTextColor(ArbChatApplication.getResColor(textColorRes))
        title.textSize = textSize
        root.setBackgroundResource(0)
        when (item.recyItemType) {
            2, 4 -> {
                title.visibility = View.GONE
                icon.visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(item.recyItemPath, icon)
            }
            6 -> {
                title.visibility = View.VISIBLE
                title.text = item.title
                icon.visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(item.recyItemPath, icon)
            }
            7 -> {
                icon.visibility = View.GONE
                title.visibility = View.VISIBLE
                title.text = item.title
                Utils.applyNinePatch(root, item.recyItemPath as String?)
            }
            else -> {
                title.visibility = View.VISIBLE
                title.text = item.title
                icon.visibility = if (item.icon != 0) View.VISIBLE else View.GONE
                if (item.icon != 0) icon.setImageResource(item.icon)
                root.setBackgroundResource(item.bgRes)
            }
        }
        root.setOnClickListener(GiftSubmitListener(this, 6, item))
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createViewHolder(parent, "parent", parent, R.layout.kroom_recy_item_user_title)

    companion object {
        /** Hands the tap on a badge to the adapter's item click listener, with the badge's position. */
        @JvmStatic
        fun onTitleClick(adapter: UserTitleAdapter, info: UserTitleInfo, view: View) {
            adapter.onItemClickListener?.onItemClick(adapter, view, adapter.getData().indexOf(info))
        }
    }
}
