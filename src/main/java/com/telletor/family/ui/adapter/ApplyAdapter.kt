/*
 * Renders rows of ApplyRes.ApplyInfo, each with avatar, nick, last-login status, a selection icon
 * and a horizontal strip of title tags. Each row holder owns its own nested RecyclerView with a
 * UserHornAdapter. That adapter is created once in onCreateItemViewHolder and refilled with a
 * fresh tag list on every bind. UserHornAdapter picks a layout per UserTitleInfo.recyItemType and
 * draws icons, titles, backgrounds or loaded images to match. Taps on the select icon and the
 * avatar reach AdapterItemClickListener with indices 0 and 1.
 */
package com.telletor.family.ui.adapter

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.family.entity.ApplyRes
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.entity.UserTitleInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import java.util.Calendar
import unnamed.AdapterItemClickListener

class ApplyAdapter : BaseRecyAdapter<ApplyRes.ApplyInfo, BaseViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = BaseViewHolder(parent, R.layout.family_recy_item_apply)
        // The nested list and its adapter are attached here, once per holder. onBindItemViewHolder
        // casts that adapter back to UserHornAdapter, so binding depends on this setup having run
        // first.
        val recyclerView = holder.findView<RecyclerView>(R.id.recyclerView)
        val hornAdapter = UserHornAdapter()
        recyclerView.adapter = hornAdapter
        recyclerView.layoutManager = WrapContentLinearLayoutManager(false)
        // The listeners are attached once here and receive the holder rather than a bound item;
        // index 0 tags the select icon and 1 the avatar.
        holder.setOnClickListener(R.id.ivSelect, AdapterItemClickListener(this, holder, 0))
        holder.setOnClickListener(R.id.ivAvatar, AdapterItemClickListener(this, holder, 1))
        return holder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, bean: Any) {
        val viewHolder = holder as BaseViewHolder
        val info = bean as ApplyRes.ApplyInfo?
        info?.apply {
            ImageLoader.getInstance().displayImage(avatar, viewHolder.findView<ImageView>(R.id.ivAvatar))
            viewHolder.setText(R.id.tvName, nick)

            var status = ""
            val cal = Calendar.getInstance()
            // logintime is read as seconds and scaled to milliseconds. These lines move cal to
            // local midnight of the login day, and loginCal to local midnight today.
            cal.timeInMillis = logintime * 1000
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            val loginCal = Calendar.getInstance()
            loginCal[Calendar.HOUR_OF_DAY] = 0
            loginCal[Calendar.MINUTE] = 0
            loginCal[Calendar.SECOND] = 0
            loginCal[Calendar.MILLISECOND] = 0
            // 86400000 ms is one day; the quotient is rounded to the nearest whole day.
            val days = Math.round((loginCal.timeInMillis - cal.timeInMillis) / 86400000.0).toInt()
            // Example: a login yesterday at 23:00 gives cal = yesterday 00:00 and loginCal = today
            // 00:00. The difference is 86,400,000 ms, so days = 1. A login earlier today gives 0
            // and shows the today string.
            status = if (days == 0) {
                ArbChatApplication.getResString(R.string.today)
            } else {
                // Counts above 99 are capped at 99. A negative count, from a login time after
                // today, also shows 99.
                val numStr = if (days >= 0 && days <= 99) days else 99
                Utils.format(ArbChatApplication.getResString(R.string.previous_login_num), numStr)
            }
            viewHolder.setText(R.id.tvStatus, status)

            // The item's selectClient drives the selected state of the select icon, so a rebind
            // shows the current selection.
            viewHolder.setSelected(R.id.ivSelect, this.selectClient)
            // Tags are added in display order: the noble icon, then each medal as given, then the
            // wealth badge. An item with none of these yields an empty list.
            val titleInfos = ArrayList<UserTitleInfo>()
            // type 4 items are drawn as image tags by UserHornAdapter
            if (noble_level > 0) {
                titleInfos.add(UserTitleInfo(4, Utils.getNobleIcon(noble_level)))
            }
            if (medal != null) {
                for (m in medal) {
                    titleInfos.add(UserTitleInfo(4, m))
                }
            }
            if (wealth_lv > 0) {
                // The trailing 1 matches view type 1 in UserHornAdapter, which draws an icon, the
                // level as text and a background resource.
                titleInfos.add(
                    UserTitleInfo(
                        Utils.getWealthIcon(wealth_lv),
                        Utils.getWealthBgIcon(wealth_lv), wealth_lv.toString(),
                        1
                    )
                )
            }
            (viewHolder.findView<RecyclerView>(R.id.recyclerView).adapter as UserHornAdapter).replaceData(titleInfos)
        }
    }

    class UserHornAdapter : BaseRecyAdapter<UserTitleInfo, BaseViewHolder>() {
        private val titleColorRes = R.color.pure_white
        /**
         * When image items are bound, argbOptions is used for http URLs and defaultOptions, with
         * fade-in, for any other path.
         */
        private val argbOptions = ImageOptions(ImageOptions.Builder().apply { config = Bitmap.Config.ARGB_8888 })
        private val defaultOptions = ImageOptions(ImageOptions.Builder().apply { fadeIn = true })

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // view types: 0 title, 1 wealth, 3 text title, anything else an image
            val layoutId = when (viewType) {
                0 -> R.layout.kroom_recy_item_user_title
                1 -> R.layout.kroom_recy_item_user_wealth
                3 -> R.layout.kroom_recy_item_user_title_txt
                else -> R.layout.kroom_recy_item_user_title_imge
            }
            val holder = BaseViewHolder(parent, layoutId)
            // The white title colour and the 11f text size are applied once per holder here, for
            // every view type.
            holder.setTextColorRes(R.id.tvTitle, titleColorRes)
            holder.setTitleTextSize(11f)

            // Non-wealth items get a fixed height. The wealth item keeps its own height and gets a
            // top margin instead. Both branches assume the item view carries MarginLayoutParams.
            if (viewType != 1) {
                val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                lp.height = ViewUtil.titleItemHeight
            } else {
                val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = ViewUtil.wealthTopMargin
            }
            return holder
        }

        override fun onGetItemViewType(position: Int): Int {
            // data comes from BaseRecyAdapter. The view type is the item's recyItemType, which
            // either matches a case in onCreateItemViewHolder or falls to the image layout.
            val bean = data[position]
            return bean.recyItemType
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, bean: Any) {
            val viewHolder = holder as BaseViewHolder
            val info = bean as UserTitleInfo?
            info?.apply {
                val viewType = recyItemType
                val itemView = viewHolder.itemView
                // Types 0 and 1 bind the same fields and differ only in the layout chosen at
                // creation. Type 3 sets no icon.
                if (viewType == 0) {
                    viewHolder.setImageResource(R.id.ivIcon, icon)
                    viewHolder.setText(R.id.tvTitle, title)
                    itemView.setBackgroundResource(bgRes)
                } else if (viewType == 1) {
                    viewHolder.setImageResource(R.id.ivIcon, icon)
                    viewHolder.setText(R.id.tvTitle, title)
                    itemView.setBackgroundResource(bgRes)
                } else if (viewType == 3) {
                    itemView.setBackgroundResource(bgRes)
                    viewHolder.setText(R.id.tvTitle, title)
                } else {
                    // Every other type, including the type 4 tags built by ApplyAdapter, treats
                    // recyItemPath as a string image path and loads it into ivMedal.
                    ImageLoader.getInstance().displayImageWithOptions(
                        recyItemPath as String?,
                        viewHolder.findView<ImageView>(R.id.ivMedal),
                        if (Utils.isHttpUrl(recyItemPath as String?)) argbOptions else defaultOptions
                    )
                }
            }
        }
    }
}
