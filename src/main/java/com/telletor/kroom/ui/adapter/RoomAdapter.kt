/*
 * Binds room summary rows for a RecyclerView. Each row shows a cover image, the user count, the
 * topic, an optional tag icon and a type label with a leading icon. onCreateItemViewHolder
 * inflates the row and paints a fixed gradient backdrop once per holder. onBindItemViewHolder
 * fills in the room's content on every bind. Both image option sets are instance fields built at
 * construction, so they exist before the first bind.
 */
package com.telletor.kroom.ui.adapter

import unnamed.createViewHolder
import unnamed.setTextWithDrawables
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.image.glide.PartitionRound
import com.telletor.kroom.entity.ExitRoomRes
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class RoomAdapter : BaseRecyAdapter<ExitRoomRes.RoomInfo, BaseViewHolder>() {
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
        holder as BaseViewHolder
        // A null item returns early, so the row keeps the content from its previous bind.
        val room = data as ExitRoomRes.RoomInfo? ?: return
        ImageLoader.getInstance().displayImageWithOptions(room.pic_url, holder.findView<ImageView>(R.id.ivRoomCover), coverOptions)
        holder.setText(R.id.tvRoomUsers, room.usercnt.toString())
        holder.setText(R.id.tvTitle, room.topic)

        // Both branches set visibility because holders are recycled: without the GONE branch, a
        // row that once showed a tag would keep the tag visible for a room that has none.
        if (Utils.isBlank(room.tag_url)) {
            holder.setVisibility(R.id.ivType, View.GONE)
        } else {
            holder.setVisibility(R.id.ivType, View.VISIBLE)
            ImageLoader.getInstance().displayImageWithOptions(room.tag_url, holder.findView<ImageView>(R.id.ivType), plainOptions)
        }

        val tvHotType = holder.findView<TextView>(R.id.tvHotType)
        // game_type 1 takes the singing label and skips the game_tool_name override below. Every
        // other game_type falls through to little_game_type, where an unlisted value such as 5
        // gets the dating party label from the else branch.
        if (room.game_type == 1) {
            //唱歌房
            setTextWithDrawables(R.string.singing_type, tvHotType, R.drawable.room_type_sing, 0, 0, 0)
        } else {
            when (room.little_game_type) {
                //21点
                1 -> setTextWithDrawables(R.string.point_21_mode, tvHotType, R.drawable.room_type_blackjack, 0, 0, 0)
                //情绪你画我猜
                2 -> setTextWithDrawables(R.string.mood_draw, tvHotType, R.drawable.room_type_draw, 0, 0, 0)
                //组队party/KTV
                3->{
                    // Case 3 depends on the app-wide appState: 1 gives the party text and icon,
                    // and any other value gives the KTV ones. Text and icon are set directly here,
                    // not through setTextWithDrawables.
                    val appState=ArbChatApplication.instance.appState
                    tvHotType.let {
                        it.text=if(appState==1) ArbChatApplication.getResString(R.string.dating_party) else ArbChatApplication.getResString(R.string.ktv)
                        it.setCompoundDrawablesRelativeWithIntrinsicBounds(if(appState==1) R.drawable.room_type_party else R.drawable.room_type_ktv, 0, 0, 0)
                    }
                }
                //心动配对
                8 -> setTextWithDrawables(R.string.heart_match, tvHotType, R.drawable.room_type_heart_match, 0, 0, 0)
                //组队party
                else -> setTextWithDrawables(R.string.dating_party, tvHotType, R.drawable.room_type_party, 0, 0, 0)
            }
            // A non-empty game_tool_name replaces only the text; the icon chosen by the when above
            // stays.
            if (!TextUtils.isEmpty(room.game_tool_name)) {
                tvHotType.text = room.game_tool_name
            }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(parent, "parent", parent, R.layout.kroom_recy_item_room).apply {
            // The gradient runs top to bottom from pure_black_0 to pure_black_50. It is applied
            // once per holder because it does not depend on the room.
            val bgUtil = BGUtil.create(findView<View>(R.id.viewBg))
            bgUtil.applyGradientBackground(
                intArrayOf(ArbChatApplication.getResColor(R.color.pure_black_0), ArbChatApplication.getResColor(R.color.pure_black_50)),
                GradientDrawable.Orientation.TOP_BOTTOM, 0, 0f, 0, 0
            )
            val padding = ViewUtil.cornerRadius.toFloat()
            // ViewUtil.cornerRadius goes to the last two of the four radius arguments, and 0 goes
            // to the first two.
            bgUtil.setCornerRadii2(0f, 0f, padding, padding)
        }
    }

    @JvmField
    val plainOptions = ImageOptions(ImageOptions.Builder())

    /**
     * Cover images use default_diagram as both the placeholder and the error image, are cropped to
     * fill the view, and are rounded with ViewUtil.cornerRadius.
     */
    @JvmField
    val coverOptions = ImageOptions(ImageOptions.Builder().apply {
        errorRes = R.drawable.default_diagram
        placeholderRes = R.drawable.default_diagram
        roundStyle = PartitionRound(ViewUtil.cornerRadius)
        scaleType = ImageView.ScaleType.CENTER_CROP
        overrideWidth = ViewUtil.cornerRadius.toInt()
    })
}
