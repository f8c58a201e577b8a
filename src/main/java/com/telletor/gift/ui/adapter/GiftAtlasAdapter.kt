/*
 * Binds gift atlas entries to a grid cell holding a name, a level badge, a gift image and a
 * description line. The badge is picked from star and isLight, and isLight alone decides between
 * the lit and unlit look of the image and the text. Every branch sets the name colour and the
 * description text again, so recycled cells never keep them from the previous entry.
 */
package com.telletor.gift.ui.adapter

import android.view.ViewGroup
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.gift.entity.GiftAtlasInfo
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import unnamed.createViewHolder

class GiftAtlasAdapter : BaseRecyAdapter<GiftAtlasInfo, BaseViewHolder>() {

    /**
     * Only unlit gifts use these options: the default diagram both as placeholder and on error,
     * with the cache skipped.
     */
    val imageOptions: ImageOptions =
        ImageOptions(ImageOptions.Builder().apply {
            errorRes = R.drawable.default_diagram
            placeholderRes = R.drawable.default_diagram
            skipCache = true
        })

    override fun onBindItemViewHolder(vh: BaseViewHolder, info: GiftAtlasInfo) {
        vh.setText2(R.id.tvGiftName, info.name)
        // Stars 1 to 3 pick a level badge whether or not the gift is lit. Any other star value,
        // such as 0, negative or above 3, falls to the else branch.
        ImageLoader.getInstance().displayImage(when (info.star) {
            1 -> {
                R.drawable.gift_gift_atlas_lv1
            }
            2 -> {
                R.drawable.gift_gift_atlas_lv2
            }
            3 -> {
                R.drawable.gift_gift_atlas_lv3
            }
            else -> {
                // Example: star 0 with isLight true shows the lv0 badge, while star 5 with isLight
                // false shows the no badge.
                if (info.isLight) R.drawable.gift_gift_atlas_lv0 else R.drawable.gift_gift_atlas_no
            }
        }, vh.findView(R.id.ivGiftLv))
        if (info.isLight) {
            ImageLoader.getInstance().displayImage(info.image, vh.findView(R.id.ivGift))
            val star = info.star
            // A lit gift below one star gets the lit description in the brown colour pair. From
            // one star up, the name is white and the description is emptied, so the level badge
            // carries the meaning.
            when {
                star < 1 -> {
                    vh.setText2(
                        R.id.tvGiftDesc,
                        ArbChatApplication.getResString(R.string.gift_atlas_lit)
                    )
                    vh.setTextColorRes(R.id.tvGiftDesc, R.color.color_935735_50)
                    vh.setTextColorRes(R.id.tvGiftName, R.color.color_935735)
                }
                else -> {
                    vh.setTextColorRes(R.id.tvGiftName, R.color.pure_white)
                    vh.setText2(R.id.tvGiftDesc, "")
                }
            }
        } else {
            vh.setTextColorRes(R.id.tvGiftDesc, R.color.pure_white_50)
            vh.setTextColorRes(R.id.tvGiftName, R.color.pure_white)
            // Unlit gifts load with the options above and lit gifts load without them, so only
            // unlit images get the placeholder and skip the cache.
            ImageLoader.getInstance().displayImageWithOptions(
                info.image,
                vh.findView(R.id.ivGift),
                imageOptions
            )
            vh.setText2(R.id.tvGiftDesc, ArbChatApplication.getResString(R.string.gift_not_lit))
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createViewHolder(parent, "parent", parent, R.layout.gift_recy_item_gift_atlas)
    }
}
