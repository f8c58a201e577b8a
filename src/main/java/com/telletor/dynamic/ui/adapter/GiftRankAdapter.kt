/*
 * Lists gift-rank entries, and each row can expand an inner list of gifts. Each row holder owns
 * its own GiftAdapter, which is attached to the row's inner RecyclerView when the holder is
 * created. selectedPair decides which row shows that inner list and its arrow. A null item is
 * drawn as an empty placeholder slot. ownerUid and rankLimit, together with the current user's
 * uid, decide whether the top three rows show their action text.
 */
package com.telletor.dynamic.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.telletor.TriangleDrawable
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.dynamic.entity.GiftInfo
import com.telletor.dynamic.entity.GiftRankInfo
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import unnamed.GiftRankClickListener

class GiftRankAdapter : BaseRecyAdapter<GiftRankInfo, BaseViewHolder>() {
    var ownerUid: Int = 0
    var rankLimit: Int = 0
    /**
     * first is the entry whose gifts are expanded, matched to rows by uid. second is the gift list
     * shown under it, and null is treated as an empty list.
     */
    var selectedPair: Pair<GiftRankInfo?, MutableList<GiftInfo>?>? = null


    /**
     * Placeholders get type 1, but both types are built by the same Holder.
     */
    override fun onGetItemViewType(position: Int) = if (getItem(position) == null) 1 else 0

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent).apply {
        findView<RecyclerView>(R.id.recyGift).run {
            layoutManager = WrapContentLinearLayoutManager(false)
            adapter = giftAdapter
        }
        setTextRes(R.id.tvAction, R.string.kick_gift_rank)
        findView<View>(R.id.ivArrow).run { if (this is ImageView) setImageDrawable(TriangleDrawable(ViewUtil.dp2px(10f), ViewUtil.dp2px(8f), ArbChatApplication.getResColor(R.color.color_f0f0f0), 1)) }
        // Listeners are attached once per holder and receive that holder. Action 0 goes with the
        // avatar and action 1 with the action text.
        setOnClickListener(R.id.ivUserAvatar, GiftRankClickListener(this@GiftRankAdapter, this, 0))
        setOnClickListener(R.id.tvAction, GiftRankClickListener(this@GiftRankAdapter, this, 1))
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: GiftRankInfo?) {
        val position = holder.getBindingAdapterPosition()
        item?.apply {
            holder.setText(R.id.tvRank, "$rank")
            holder.setText(R.id.tvUserName, nick)
            holder.setText(R.id.tvCharmValue, Utils.formatArgs(ArbChatApplication.getResString(R.string.charm_value_num), score))
            ImageLoader.getInstance().displayImage(avatar, holder.findView<ImageView>(R.id.ivUserAvatar))
            // Every branch sets the arrow and inner-list visibility explicitly, because a recycled
            // holder may still show them from an earlier row.
            selectedPair?.apply {
                if (first?.uid == uid) {
                    holder.setVisibility(R.id.ivArrow, View.VISIBLE)
                    holder.setVisibility(R.id.recyGift, View.VISIBLE)
                    (holder as Holder).giftAdapter.replaceData(second ?: mutableListOf())
                } else {
                    holder.setVisibility(R.id.ivArrow, View.GONE)
                    holder.setVisibility(R.id.recyGift, View.GONE)
                }
            } ?: let {
                holder.setVisibility(R.id.ivArrow, View.GONE)
                holder.setVisibility(R.id.recyGift, View.GONE)
            }
            // For ranks 1 to 3, the action text shows only when three things hold: the row is not
            // the current user, the viewer is not the owner, and rankLimit is 0 or less or the
            // rank is within it. For example, with rankLimit 2 a rank-3 row hides it.
            when (rank) {
                1 -> {
                    holder.setVisibility(R.id.ivRank, View.VISIBLE)

                    holder.setVisibility(R.id.tvAction, if (uid != ArbChatApplication.instance.uid && ownerUid != ArbChatApplication.instance.uid && (rankLimit <= 0 || rank <= rankLimit)) View.VISIBLE else View.GONE)
                    holder.setImageResource(R.id.ivRank, R.drawable.top_1_44)
                }
                2 -> {
                    holder.setVisibility(R.id.ivRank, View.VISIBLE)

                    holder.setVisibility(R.id.tvAction, if (uid != ArbChatApplication.instance.uid && ownerUid != ArbChatApplication.instance.uid && (rankLimit <= 0 || rank <= rankLimit)) View.VISIBLE else View.GONE)
                    holder.setImageResource(R.id.ivRank, R.drawable.top_2_44)
                }
                3 -> {
                    holder.setVisibility(R.id.ivRank, View.VISIBLE)

                    holder.setVisibility(R.id.tvAction, if (uid != ArbChatApplication.instance.uid && ownerUid != ArbChatApplication.instance.uid && (rankLimit <= 0 || rank <= rankLimit)) View.VISIBLE else View.GONE)
                    holder.setImageResource(R.id.ivRank, R.drawable.top_3_44)
                }
                else -> {
                    // INVISIBLE keeps the medal's space in the row layout, unlike GONE.
                    holder.setVisibility(R.id.ivRank, View.INVISIBLE)
                    holder.setVisibility(R.id.tvAction, View.GONE)
                }
            }
        } ?: let {
            // Placeholders take their text and avatar from the adapter position. Position 0 gets
            // the first-place wording and image, and the others get the vacant ones. The rank
            // shown is position plus one, so the third slot reads 3.
            holder.setText(R.id.tvUserName, ArbChatApplication.getResString(if (position == 0) R.string.gift_to_rank else R.string.gift_vacant))
            holder.setText(R.id.tvCharmValue, ArbChatApplication.getResString(R.string.give_gifts_to_rank))
            holder.setVisibility(R.id.ivRank, View.INVISIBLE)
            holder.setVisibility(R.id.tvAction, View.GONE)
            holder.setImageResource(R.id.ivUserAvatar, if (position == 0) R.drawable.gift_rank_not_1 else R.drawable.gift_rank_not_other)
            holder.setVisibility(R.id.ivArrow, View.GONE)
            holder.setVisibility(R.id.recyGift, View.GONE)
            holder.setText(R.id.tvRank, (position+1).toString())

        }
    }

    class Holder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.dynamic_recy_item_gift_rank) {
        /**
         * Created once per holder and reused whenever the holder is bound to another row.
         */
        val giftAdapter = GiftAdapter()
    }

}
