/*
 * Feeds a RecyclerView with banner images plus, optionally, one activity status card in the first
 * slot. getItemViewType marks position 0 as type 1 only when it holds an ActiveStatusInfo.
 * onCreateItemViewHolder turns type 1 into an ActiveStatusView and every other type into the
 * banner layout, and onBindItemViewHolder fills whichever holder it gets. The status card is drawn
 * from KRoomCore's current activeStatus rather than from the bound item, so the card changes only
 * when that shared state changes and position 0 is bound again.
 */
package com.telletor.kroom.ui.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.ActiveStatusInfo
import com.telletor.kroom.ui.ActiveStatusView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.BannerInfo
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ViewUtil

open class BannerAdatper :
    BaseRecyAdapter<Any?, BaseViewHolder>() {

    /**
     * One options object serves every banner bind. The same drawable covers both loading and
     * failure, and 3dp converted to pixels is handed over as the override width.
     */
    val imageOptions = ImageOptions(
        ImageOptions.Builder().apply {
            errorRes = R.drawable.default_diagram
            placeholderRes = R.drawable.default_diagram
            overrideWidth = ViewUtil.dpToPx(3f)
        }
    )

    /**
     * An ActiveStatusInfo anywhere but position 0 keeps the base type, so it gets a banner holder
     * and, not being a BannerInfo, binds nothing.
     */
    final override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            val item = getItem(position)
            if (item is ActiveStatusInfo) {
                return 1
            }
        }
        return super.getItemViewType(position)
    }

    /**
     * Banners are recognised by the item, but the status card is recognised by the holder class.
     * Any other pairing leaves the holder untouched.
     */
    final override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?) {
        val viewHolder = (holder as BaseViewHolder)
        if (item is BannerInfo) {
            ImageLoader.getInstance().displayImageWithOptions(
                item.image,
                viewHolder.findView<ImageView>(R.id.image),
                imageOptions
            )
        } else if (viewHolder is ActiveStatusView) {
            // The status is read from the shared core on each bind, so the bound item's own fields
            // are not consulted here.
            val info = KRoomCore.getInstance().activeStatus
            // Gradient background of the whole status card
            val cardBg = BGUtil.create(viewHolder.itemView)
            val radius = ViewUtil.cornerRadius
            cardBg.applyGradientBackground(
                intArrayOf(info.beginColor, info.endColor),
                GradientDrawable.Orientation.RIGHT_LEFT,
                0,
                radius,
                0,
                0
            )
            val descBg = BGUtil.create(viewHolder.findView<View>(R.id.tvStatusDesc))
            descBg.applySolidBackground(ArbChatApplication.getResColor(R.color.pure_black_50), 0f, 0, 0)
            descBg.setCornerRadii2(0f, 0f, radius, radius)
            // Status 2 shows the two progress rows. Every other status hides them and shows a text
            // message instead.
            if (info.status == 2) {
                viewHolder.setVisibility(R.id.groupStatusNo, View.GONE)
                viewHolder.setVisibility(R.id.groupStatusIng, View.VISIBLE)
                val coinsBar = viewHolder.findView<ProgressBar>(R.id.progressCoins)
                coinsBar?.max = info.coinsLimit
                coinsBar?.progress = info.coins
                // The value is shown as value/limit. For example, 49 coins of 50 gives "49/50"
                // with the check icon hidden, and 50 of 50 shows the icon.
                viewHolder.setText(R.id.tvCoinsValue, "${info.coins}/${info.coinsLimit}")
                viewHolder.setVisibility(
                    R.id.ivCoinsComplete,
                    if (info.coins >= info.coinsLimit) View.VISIBLE else View.GONE
                )
                val activeBar = viewHolder.findView<ProgressBar>(R.id.progressActive)
                activeBar?.max = info.activeLimit
                activeBar?.progress = info.active
                viewHolder.setText(R.id.tvActiveValue, "${info.active}/${info.activeLimit}")
                // This is the same rule as for coins, written the other way round: the icon
                // becomes visible once active reaches activeLimit.
                viewHolder.setVisibility(
                    R.id.ivActiveComplete,
                    if (info.active < info.activeLimit) View.GONE else View.VISIBLE
                )
            } else {
                viewHolder.setVisibility(R.id.groupStatusNo, View.VISIBLE)
                viewHolder.setVisibility(R.id.groupStatusIng, View.GONE)
                // Both check icons are hidden here too, so a recycled holder that last showed a
                // completed status does not keep them.
                viewHolder.setVisibility(R.id.ivActiveComplete, View.GONE)
                viewHolder.setVisibility(R.id.ivCoinsComplete, View.GONE)
                // Statuses 1 and 3 each have their own message. Any other value, including 0 or an
                // unknown code, falls back to the notice text.
                viewHolder.setTextRes(
                    R.id.tvStatusDesc,
                    when (info.status) {
                        1 -> R.string.activity_state_ready
                        3 -> R.string.activitying_state
                        else -> R.string.activity_state_notice
                    }
                )
                ImageLoader.getInstance().displayImage(info.image, viewHolder.findView<ImageView>(R.id.ivImage))
            }
        }
    }

    final override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> ActiveStatusView(parent)
            else -> BaseViewHolder(parent, R.layout.kroom_recy_item_banner)
        }
    }
}
