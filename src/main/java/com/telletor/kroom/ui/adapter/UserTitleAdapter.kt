package com.telletor.kroom.ui.adapter

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.entity.UserTitleInfo
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils
import unnamed.GiftSubmitListener

/**
 * A user's title badges, one layout a recyItemType: 0 and 5 (family) icon and title on bgRes,
 * 1 the wealth level, 7 (room membership) the title on the nine-patch in recyItemPath, 6 (guild)
 * and every other type the image in recyItemPath. A tap reaches the item click listener.
 */
class UserTitleAdapter : BaseRecyAdapter<UserTitleInfo, BaseViewHolder>() {
    @JvmField
    var textColorRes = R.color.pure_white
    @JvmField
    var textSize = 10f
    private val argbOptions = ImageOptions(ImageOptions.Builder().apply { config = Bitmap.Config.ARGB_8888 })
    private val defaultOptions = ImageOptions(ImageOptions.Builder().apply { fadeIn = true })

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = when (viewType) {
            0, 5 -> R.layout.kroom_recy_item_user_title
            1 -> R.layout.kroom_recy_item_user_wealth
            7 -> R.layout.kroom_recy_item_user_title_txt
            else -> R.layout.kroom_recy_item_user_title_imge
        }
        val holder = BaseViewHolder(parent, layoutId)
        holder.setTextColorRes(R.id.tvTitle, textColorRes)
        holder.setTitleTextSize(textSize)
        return holder
    }

    override fun onGetItemViewType(position: Int): Int = data[position].recyItemType

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, bean: Any) {
        val viewHolder = holder as BaseViewHolder
        val info = bean as UserTitleInfo? ?: return
        val itemView = viewHolder.itemView
        when (info.recyItemType) {
            0, 1, 5 -> {
                viewHolder.setImageResource2(R.id.ivIcon, info.icon)
                viewHolder.setText2(R.id.tvTitle, info.title)
                itemView.setBackgroundResource(info.bgRes)
            }
            7 -> {
                viewHolder.setText2(R.id.tvTitle, info.title)
                Utils.applyNinePatch(itemView, info.recyItemPath as String?)
            }
            else -> ImageLoader.getInstance().displayImageWithOptions(
                info.recyItemPath,
                viewHolder.findView<ImageView>(R.id.ivMedal),
                if (Utils.isHttpUrl(info.recyItemPath as? String)) argbOptions else defaultOptions
            )
        }
        itemView.setOnClickListener(GiftSubmitListener(this, 6, info))
    }

    companion object {
        /** Hands the tap on a badge to the item click listener, with the badge's position. */
        @JvmStatic
        fun onTitleClick(adapter: UserTitleAdapter, info: UserTitleInfo, view: View) {
            adapter.onItemClickListener?.onItemClick(adapter, view, adapter.data.indexOf(info))
        }
    }
}
