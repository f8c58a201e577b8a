/*
 * Shows the users gathered in a room as rows of avatar, nickname with gender icon, and a
 * horizontal strip of title badges. Each row owns a nested RecyclerView whose UserTitleAdapter is
 * created once in onCreateItemViewHolder; each bind only replaces its data. The badge list is
 * rebuilt in this order: the user's wealth level, boss status from KRoomCore, activity titles,
 * then medals.
 */
package com.telletor.kroom.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.UserTitleInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

import unnamed.createViewHolder

class GatherAdapter : BaseRecyAdapter<NewUserInfo, BaseViewHolder>() {

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: NewUserInfo?): Unit =
        holder.run {
            val viewHolder = (this as BaseViewHolder)
            item?.let {
                ImageLoader.getInstance()
                    .displayImage(item.avatar, viewHolder.findView<ImageView>(R.id.ivAvatar))
                viewHolder.setText(R.id.tvNick, item.nick)
                // Sex 1 puts the female icon at the end of the nickname. Any other value,
                // including an unset one, gets the male icon.
                viewHolder.findView<TextView>(R.id.tvNick)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                                                                     0,
                                                                     if (item.getSex() == 1) R.drawable.ic_female_44 else R.drawable.ic_male_44,
                                                                     0)
                // The list is built fresh on every bind, so badges from a recycled row never carry
                // over, and an empty list clears the strip.
                val list = mutableListOf<UserTitleInfo>()
                // A level of 0 or below adds no wealth badge. Level 12 adds one whose text is
                // "12", with icons picked for that level.
                if (item.wealthLv > 0) {
                    list.add(UserTitleInfo(Utils.getWealthIcon(item.wealthLv),
                                           Utils.getWealthBgIcon(item.wealthLv),
                                           item.wealthLv.toString(),
                                           1))
                }

                // Only the user whose uid equals KRoomCore's bossValue gets the boss badge.
                if (KRoomCore.getInstance().bossValue == item.getUid()) {
                    list.add(UserTitleInfo(R.drawable.ic_user_boss,
                                           R.drawable.bg_user_rank_boss,
                                           ArbChatApplication.getResString(R.string.boss_arrived)))
                }

                if (item.actTitles != null && item.actTitles.isNotEmpty()) {
                    for (i in item.actTitles.indices) {
                        list.add(UserTitleInfo(4, item.actTitles.get(i)))
                    }
                }

                if (item.getMedal() != null && item.getMedal().isNotEmpty()) {
                    for (i in item.getMedal().indices) {
                        list.add(UserTitleInfo(2, item.getMedal().get(i)))
                    }
                }

                // The cast relies on onCreateItemViewHolder having installed a UserTitleAdapter on
                // this view.
                val recyclerView = viewHolder.findView<RecyclerView>(R.id.recyclerViewLV)
                (recyclerView.adapter as UserTitleAdapter).replaceData(list)
            }
        }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(parent, "parent", parent, R.layout.kroom_recy_item_gather_user).apply {
            findView<RecyclerView>(R.id.recyclerViewLV).run {
                parent.context
                // The strip's layout manager and adapter are set here once per holder, not on
                // every bind.
                layoutManager = WrapContentLinearLayoutManager(false)
                val adapter = UserTitleAdapter()
                setAdapter(adapter)
            }
        }
    }
}
