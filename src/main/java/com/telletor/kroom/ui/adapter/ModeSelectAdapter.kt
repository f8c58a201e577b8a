/*
 * Lists room modes with a name and image, and decides per item whether the ivDesc marker is shown.
 * The marker depends on the mode's game_type and little_game_type compared with KRoomCore's
 * current game type. LittleGameCore decides which current types count as special.
 */
package com.telletor.kroom.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.RoomModelInfo
import com.telletor.kroom.game.LittleGameCore
import com.quavovo.hsing.adapter.BaseViewHolder

import unnamed.createViewHolder

class ModeSelectAdapter : BaseRecyAdapter<RoomModelInfo, BaseViewHolder>() {

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: RoomModelInfo?): Unit =
        holder.run {
            val viewHolder = (this as BaseViewHolder)
            item?.let {
                viewHolder.setText(R.id.tvMode, item.name)
                // Options are built on every bind so that the mode's own local drawable serves as
                // both placeholder and error image.
                ImageLoader.getInstance()
                    .displayImageWithOptions(item.url,
                                             viewHolder.findView<ImageView>(R.id.ivMode),
                                             ImageOptions(ImageOptions.Builder().apply {
                                                 errorRes = item.localImgeRes
                                                 placeholderRes = item.localImgeRes
                                             }))
                // game_type 1 never shows the marker, whatever game is running.
                if (it.game_type == 1) {
                    viewHolder.setVisibility(R.id.ivDesc, View.GONE)
                } else {
                    if (item.little_game_type == 0) {
                        // A mode with little_game_type 0 matches when the current game is special
                        // or is itself type 0. For example, a current type of 0 shows the marker.
                        if (LittleGameCore.isSpecialGameType(KRoomCore.getInstance().game.getGameType())
                            || KRoomCore.getInstance().game.getGameType() == item.little_game_type) {
                            viewHolder.setVisibility(R.id.ivDesc, View.VISIBLE)
                            // The marker's text is emptied each time it is shown.
                            viewHolder.setText(R.id.ivDesc, "")
                        } else {
                            viewHolder.setVisibility(R.id.ivDesc, View.GONE)
                        }
                    } else {
                        // A specific little game shows the marker only while that same type runs.
                        // For example, item 3 is visible when the current type is 3 and hidden
                        // when it is 5.
                        if (item.little_game_type == KRoomCore.getInstance().game.getGameType()) {
                            viewHolder.setVisibility(R.id.ivDesc, View.VISIBLE)
                            viewHolder.setText(R.id.ivDesc, "")
                        } else {
                            viewHolder.setVisibility(R.id.ivDesc, View.GONE)
                        }
                    }
                }
            }
        }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(parent, "parent", parent, R.layout.kroom_recy_item_mode_select)
    }
}
