/*
 * Draws a lucky bag message row from a LuckyBagInfo stored in the MsgItem's extra; bindContent
 * does nothing when extra holds another type. The artwork and the action button style follow
 * activityType and bagId. For an unclicked bag, a Chronometer runs until expireTime and the action
 * button stays hidden meanwhile. This holder is handed to both the countdown listener and the
 * click listener, and isClick chooses which image options load the artwork.
 */
package com.telletor.kroom.ui.holder

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.FrameLayout

import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.entity.LuckyBagInfo
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.ViewUtil

import unnamed.LuckyBagCountdownListener
import unnamed.GiftSubmitListener

class LuckyBagHolder(parent: ViewGroup) : MsgBaseUserHolder(parent) {

    override fun isNewStyle(): Boolean {
        return true
    }

    override fun setupContentView(layout: FrameLayout) {
        val contentView = findView<View>(R.id.flContent)
        // The padding is cleared. Where the layout params hold margins, the frame gets a fixed 202
        // by 77.67 dp size with default top and bottom margins before the lucky bag layout is
        // inflated into it.
        contentView.setPaddingRelative(0, 0, 0, 0)
        (contentView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginStart = 0
            topMargin = ViewUtil.defaultMargin
            bottomMargin = ViewUtil.defaultMargin
            width = ViewUtil.dp2px(202f)
            height = ViewUtil.dp2px(77.67f)
        }
        View.inflate(layout.context, R.layout.kroom_layout_msg_lucky_bag, layout)
    }

    /**
     * Options for clicked bags are built once on first use, while unclicked bags load with
     * defImageOptions.
     */
    private val clickimageOptions by lazy {
        ImageOptions(ImageOptions.Builder().apply {
            fadeIn = true
            cornerRadius = ArbChatApplication.getResColor(R.color.pure_white_30)
        })
    }

    private val defImageOptions by lazy { ImageOptions(ImageOptions.Builder().apply { fadeIn = true }) }
    override fun bindContent(
        adapter: KroomMsgAdapter,
        item: MsgItem,
    ) {
        (item.extra as? LuckyBagInfo)?.apply {
            ImageLoader.getInstance().display(
                // types 1 and 2 both use the birthday style
                if (activityType != 1 && activityType != 2) {
                    // For ordinary activity types, bagId 0 picks the gift image, 2 the gold image,
                    // and any other value, such as 1, the goods image.
                    R.drawable.kroom_msg_lucky_bag_gift.takeIf { bagId == 0 }
                        ?: R.drawable.kroom_msg_lucky_bag_gold.takeIf { bagId == 2 }
                        ?: R.drawable.kroom_msg_lucky_bag_goods
                } else {
                    R.drawable.kroom_msg_lucky_bag_birthday
                }, findView<View>(R.id.flContent), if (item.isClick) clickimageOptions else defImageOptions
            )
            val tvTime = findView<Chronometer>(R.id.tvTime)
            // expireTime is compared with SystemClock.elapsedRealtime, so it must be on that
            // clock. For example, a value 5000 ms ahead runs the countdown, while a past or equal
            // value shows the action button at once.
            if (!item.isClick && expireTime - SystemClock.elapsedRealtime() > 0) {
                setVisibility(R.id.tvAction, View.GONE)
                tvTime.visibility = View.VISIBLE
                // Each bind sets a new tick listener with the bag info, the chronometer and this
                // holder, replacing one left from an item bound earlier to this recycled holder.
                tvTime.onChronometerTickListener = LuckyBagCountdownListener(this, tvTime, this@LuckyBagHolder)
                tvTime.start()
            } else {
                setVisibility(R.id.tvAction, View.VISIBLE)
                tvTime.visibility = View.GONE
                // Stopping here keeps a chronometer started for an earlier item from ticking on in
                // a recycled row.
                tvTime.stop()
            }
            setText2(R.id.tvDesc, item.content)
            setText2(R.id.tvAction, buttonText)
            if (activityType != 1 && activityType != 2) {
                // The button background follows the same bagId mapping as the image above, and the
                // description is white in every one of these cases.
                when (bagId) {
                    0 -> {
                        setTextColorRes(R.id.tvDesc, R.color.pure_white)
                        setBackgroundRes(R.id.tvAction, R.drawable.kroom_msg_bg_lucky_bag_gift)
                    }

                    2 -> {
                        setTextColorRes(R.id.tvDesc, R.color.pure_white)
                        setBackgroundRes(R.id.tvAction, R.drawable.kroom_msg_bg_lucky_bag_gold)
                    }

                    else -> {
                        setTextColorRes(R.id.tvDesc, R.color.pure_white)
                        setBackgroundRes(R.id.tvAction, R.drawable.kroom_msg_bg_lucky_bag_goods)
                    }
                }
            } else {
                // Birthday types, 1 and 2, pair black text with the birthday button background.
                setTextColorRes(R.id.tvDesc, R.color.color_black)
                setBackgroundRes(R.id.tvAction, R.drawable.kroom_msg_bg_lucky_bag_birthday)
            }
            // The selected state lets the button drawable show that the bag was clicked.
            setSelected(R.id.tvAction, item.isClick)
            // Clicks on the whole content area go to GiftSubmitListener with the item, the value
            // 10 and this holder.
            setOnClickListener2(R.id.ctlContent, GiftSubmitListener(item, 10, this))
        }
    }
}
