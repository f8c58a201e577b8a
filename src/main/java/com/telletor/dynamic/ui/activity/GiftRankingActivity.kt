/*
 * Shows a gift ranking screen with a "my rank" panel and a GiftRankFragment. onCreate reads two
 * int extras that start passes in and hands them to GiftRankingViewModel. It fills the panel with
 * placeholder text and loads GiftRankFragment into subLayout. The view model's rankResult LiveData
 * later refreshes the header and the panel; its pair holds an int key and a response with totals
 * and the owner's rank. The lateinit view fields are bound at the top of onCreate, before any
 * observer or click listener can reach them.
 */
package com.telletor.dynamic.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.BaseViewModelActivity
import com.telletor.dynamic.contract.GiftRankingViewModel
import com.telletor.dynamic.ui.DynamicGiftPopWindow
import com.telletor.dynamic.ui.fragment.GiftRankFragment
import com.telletor.image.ImageLoader
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.GiftRankingClickListener

/**
 * 礼物排行榜
 */
class GiftRankingActivity : BaseViewModelActivity<GiftRankingViewModel>() {
    companion object {
        //默认值
        const val DEFAULT_VALUE: Int = 0

        /**
         * start this activity
         */
        fun start(context: Context, usid: Int, uid: Int) {
            // Both extras are ints. When one is absent, onCreate falls back to DEFAULT_VALUE, so a
            // missing extra reads as 0.
            ActivityUtil.startActivitySafely(context, Intent(context, GiftRankingActivity::class.java).putExtra("param_usid", usid).putExtra("param_uid", uid))
        }
    }

    override fun createViewModel(): GiftRankingViewModel {
        return ViewModelUtils.getViewModel(this, GiftRankingViewModel::class.java)
    }

    lateinit var mySelfRank: View
    lateinit var tvGiftInfoDesc: TextView//送礼的现状描述
    lateinit var tvCharmValue: TextView//我的魅力值
    lateinit var tvAction: TextView//送礼或者被送礼的描述
    lateinit var tvRank: TextView//我的排名
    lateinit var ivUserAvatar: CircleImageView//我的头像
    lateinit var tvUserName: TextView//我的用户名

    /**
     * Lazy, so the popup is only built on first access, with this activity as its context.
     */
    val giftPopWindow: DynamicGiftPopWindow by lazy {
        DynamicGiftPopWindow(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_ranking)
        val actionView = findViewById<ActionMenuView>(R.id.action)
        mySelfRank = findViewById(R.id.mySelfRank)
        tvGiftInfoDesc = findViewById(R.id.tvGiftInfoDesc)
        val subLayout = findViewById<FrameLayout>(R.id.subLayout)
        tvRank = findViewById(R.id.tvRank)
        ivUserAvatar = findViewById(R.id.ivUserAvatar)
        val rankIconView = findViewById<ImageView>(R.id.ivRank)
        tvUserName = findViewById(R.id.tvUserName)
        tvCharmValue = findViewById(R.id.tvCharmValue)
        this.tvAction = findViewById(R.id.tvAction)
        val arrowView = findViewById<ImageView>(R.id.ivArrow)
        val footerView = findViewById<RecyclerView>(R.id.recyGift)
        // The "param_usid" extra becomes rankType and "param_uid" becomes selectedTab. A missing
        // extra gives 0 for either.
        viewModel.rankType = intent.getIntExtra("param_usid", DEFAULT_VALUE)
        val uid = intent.getIntExtra("param_uid", DEFAULT_VALUE)
        viewModel.selectedTab = uid
        setupToolbar(R.string.gift_rank)
        // When the passed uid equals the logged-in user's uid, the personal rank panel is hidden.
        // Its fields are still filled below and by the rankResult observer.
        if (uid == ArbChatApplication.instance.uid)
            mySelfRank.visibility = View.GONE
        // Placeholder header shown before data arrives: the description template is formatted with
        // 0 for both counts.
        tvGiftInfoDesc.text = Html.fromHtml(
            Utils.formatArgs(
                ArbChatApplication.getResString(R.string.dynamic_gift_rank_desc),
                DEFAULT_VALUE,
                DEFAULT_VALUE
            )
        )
        tvCharmValue.text = ArbChatApplication.getResString(R.string.not_sent_gift)
        this.tvAction.text = ArbChatApplication.getResString(R.string.send_gift)
        this.tvAction.setTextColor(ArbChatApplication.getResColor(R.color.pure_white))
        this.tvAction.setBackgroundResource(R.drawable.shape_bg_blue_r30)
        // "- -" marks no rank yet. The observer writes the same text whenever the received rank is
        // not positive.
        tvRank.text = "- -"

        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved, at the cost of the change possibly being lost on restore.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.subLayout, GiftRankFragment().apply {
                arguments = Bundle()
            }, "rank")
        }.commitAllowingStateLoss()

        // The codes 0 and 1 tell the shared listener whether the avatar or the action button was
        // tapped.
        ivUserAvatar.setOnClickListener(GiftRankingClickListener(this, 0))
        this.tvAction.setOnClickListener(GiftRankingClickListener(this, 1))
        viewModel.giftListUpdate.observe(this) {
            if (it != null && it.first != null) {
                val uid = ArbChatApplication.instance.uid
            }
        }
        // it.first is an int key and it.second a nullable response. The header text updates for
        // any key with a response, but the personal panel only updates when the key equals
        // DEFAULT_VALUE (0) and owner_rank is present.
        viewModel.rankResult.observe(this) {
            if (it != null) {
                val response = it.second
                if (response != null) {
                    tvGiftInfoDesc.text = Html.fromHtml(
                        Utils.formatArgs(
                            ArbChatApplication.getResString(R.string.dynamic_gift_rank_desc),
                            response.senders,
                            response.charm
                        )
                    )
                }
                if (it.first == DEFAULT_VALUE && response != null) {
                    val rank = response.owner_rank
                    if (rank != null) {
                        // For example, rank 3 shows "3" and its score formatted through
                        // charm_value_num. A rank of 0 or below shows "- -" and the not-sent-gift
                        // text, matching the initial placeholders.
                        tvRank.text = if (rank.rank > 0) "${rank.rank}" else "- -"
                        tvUserName.text = rank.nick
                        tvCharmValue.text = if (rank.rank > 0) Utils.formatArgs(
                            ArbChatApplication.getResString(R.string.charm_value_num),
                            rank.score
                        ) else ArbChatApplication.getResString(R.string.not_sent_gift)
                        ImageLoader.getInstance().displayImage(rank.avatar, ivUserAvatar)
                    }
                }
            }
        }
    }
}
