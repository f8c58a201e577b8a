/*
 * Lists game tools with an image, title, description and an action label, and marks the tool that
 * matches the room's running game as playing. The match compares each item with KRoomCore's
 * current game type and game state. The first time a label turns white, its original text colours
 * are stashed in a view tag, so later binds of the recycled view can restore them.
 */
package com.telletor.kroom.ui.adapter

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.RoomModelResInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder

import unnamed.createViewHolder

class GameToolsAdapter : BaseRecyAdapter<RoomModelResInfo.ModToolsInfo, BaseViewHolder>() {

    val imageOptions = ImageOptions(
        ImageOptions.Builder().apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            errorRes = R.drawable.default_diagram
            placeholderRes = R.drawable.default_diagram
        }
    )

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: RoomModelResInfo.ModToolsInfo?): Unit =
        holder.run {
            val viewHolder = (this as BaseViewHolder)
            item?.let {
                ImageLoader.getInstance()
                    .displayImageWithOptions(item.url, viewHolder.findView<ImageView>(R.id.ivGameBg), imageOptions)
                viewHolder.setText(R.id.tvTitle, item.name)
                viewHolder.setText(R.id.tvDesc, item.desc)

                // Both conditions must hold. A tool of the running game type whose id differs from
                // the game state still gets the play label.
                if (item.little_game_type == KRoomCore.getInstance().game.getGameType()
                        && item.game_tool_id == KRoomCore.getInstance().game.getGameState()) {
                    val tvAction = viewHolder.itemView.findViewById<TextView>(R.id.tvAction)
                    // The colours are saved only once, keyed by the view's own id, so a second
                    // playing bind never overwrites the original colours with white.
                    if (tvAction.getTag(R.id.tvAction) == null) tvAction.setTag(R.id.tvAction, tvAction.textColors)
                    viewHolder.setTextColorRes(R.id.tvAction, R.color.white)
                    viewHolder.setBackground(null, R.id.tvAction)
                    viewHolder.setText(R.id.tvAction, ArbChatApplication.getResString(R.string.playing))
                } else {
                    // If this view was never in the playing state, the tag is null and the current
                    // colour is left as it is.
                    val tvAction = viewHolder.itemView.findViewById<TextView>(R.id.tvAction)
                    (tvAction.getTag(R.id.tvAction) as? ColorStateList)?.let { tvAction.setTextColor(it) }
                    viewHolder.setText(R.id.tvAction, ArbChatApplication.getResString(R.string.play_this))
                    // This restores the background that the playing branch removed, which a reused
                    // holder would otherwise lack.
                    viewHolder.setBackgroundRes(R.id.tvAction, R.drawable.shape_bg_white_p30_r26)
                }
            }
        }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(parent, "parent", parent, R.layout.kroom_recy_item_game_tools)
    }
}
