/*
 * Renders couple ranking rows in a RecyclerView, where each row shows a rank, a score, two avatars
 * with names and shimmer frames, and a ring image. Each view holder is created once with click
 * listeners on both avatar views, and binding then fills the row from one of two sources. When
 * hidden info is present, one masked identity appears on both sides; otherwise each side is filled
 * from its own user entry.
 */
package com.telletor.rank.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.shimmer.ShimmerFrameLayout
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.compat.UICompat
import com.telletor.image.ImageLoader
import com.telletor.rank.entity.ConjugalLoveRes
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils
import unnamed.ConjugalItemClickListener
import unnamed.createViewHolder

class ConjugalLoveAdatper :
    BaseRecyAdapter<ConjugalLoveRes.ConjugalLove, BaseViewHolder>() {
    /**
     * Listeners are attached when the holder is created, not on each bind, so a recycled holder
     * keeps them. The index 0 or 1 passed to ConjugalItemClickListener tells the ivAvaterMan side
     * apart from the ivAvaterFemale side.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createViewHolder(parent, "parent", parent, R.layout.rank_recy_item_conjugal_love).apply {
            setOnClickListener(
                R.id.ivAvaterMan,
                ConjugalItemClickListener(this@ConjugalLoveAdatper, this, 0)
            )
            setOnClickListener(
                R.id.ivAvaterFemale,
                ConjugalItemClickListener(this@ConjugalLoveAdatper, this, 1)
            )
        }
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: ConjugalLoveRes.ConjugalLove?) {
        // A null item changes nothing, so the holder keeps whatever a previously bound row left in
        // its views.
        item?.let {
            holder.setText(R.id.tvRanking, Utils.formatFanCount(it.rank))
            holder.setText(R.id.tvHot, Utils.formatCount(it.score))
            val hiddenInfo = it.hidden_info
            // In the hidden case both sides show the same avatar and nickname. The formatted score
            // set just above is overwritten with asterisks, and shimmer level 0 is applied to both
            // frames.
            if (null != hiddenInfo) { // 保密信息
                ImageLoader.getInstance()
                    .displayImage(hiddenInfo.avatar, holder.findView<ImageView>(R.id.ivAvaterMan))
                ImageLoader.getInstance()
                    .displayImage(hiddenInfo.avatar, holder.findView<ImageView>(R.id.ivAvaterFemale))
                holder.setText(R.id.tvHot, "*****")
                holder.setText(R.id.tvName1, hiddenInfo.nick)
                holder.setText(R.id.tvName2, hiddenInfo.nick)
                UICompat.applyShimmer(0, holder.findView<ShimmerFrameLayout>(R.id.shimmer1))
                UICompat.applyShimmer(0, holder.findView<ShimmerFrameLayout>(R.id.shimmer2))
            } else {
                // Each side is filled independently. If uinfo_0 or uinfo_1 is null, that side's
                // avatar, name and shimmer are not touched and may still show data from an earlier
                // row.
                it.uinfo_0?.let { userInfo1 ->
                    UICompat.applyShimmer(userInfo1.noble_level, holder.findView<ShimmerFrameLayout>(R.id.shimmer1))
                    ImageLoader.getInstance()
                        .displayImage(
                            userInfo1.avatar,
                            holder.findView<ImageView>(R.id.ivAvaterMan)
                        )
                    holder.setText(R.id.tvName1, userInfo1.nick)
                }
                it.uinfo_1?.let { userInfo2 ->
                    UICompat.applyShimmer(userInfo2.noble_level, holder.findView<ShimmerFrameLayout>(R.id.shimmer2))
                    ImageLoader.getInstance()
                        .displayImage(
                            userInfo2.avatar,
                            holder.findView<ImageView>(R.id.ivAvaterFemale)
                        )
                    holder.setText(R.id.tvName2, userInfo2.nick)
                }
            }

            // 显示戒指图片
            it.ring_info?.let { ring ->
                ImageLoader.getInstance().displayImage(ring.url_front, holder.findView<ImageView>(R.id.ivRing))
            }
        }
    }
}
