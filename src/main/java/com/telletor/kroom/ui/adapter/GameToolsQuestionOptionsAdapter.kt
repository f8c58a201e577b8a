/*
 * Binds each question option type to the game tools options layout, showing only its name on the
 * action text view.
 */
package com.telletor.kroom.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.kroom.entity.GameToolsRes
import com.quavovo.hsing.adapter.BaseViewHolder

import unnamed.createViewHolder

class GameToolsQuestionOptionsAdapter :
    BaseRecyAdapter<GameToolsRes.MTypesInfo, BaseViewHolder>() {

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: GameToolsRes.MTypesInfo?): Unit =
        holder.run {
            val viewHolder = (this as BaseViewHolder)
            // A null item leaves the holder as it was, so a recycled view keeps the previous
            // option's name.
            item?.let {
                viewHolder.setText(R.id.tvAction, item.name)
            }
        }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(parent, "parent", parent, R.layout.kroom_recy_item_game_tools_question_options)
    }
}
