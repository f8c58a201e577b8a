/*
 * Shows each medal as an animation in a recycled row: it plays the medal's resource_url when that
 * is set, and otherwise plays its url as a PNG file. Each new holder gets fit-center scaling once,
 * when it is created, so every later bind uses that scale.
 */
package com.quavovo.hsing.model

import android.view.ViewGroup
import android.widget.ImageView
import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.view.animplay.AnimPlayView
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils
import unnamed.createViewHolder

class AchievementAdapter : BaseRecyAdapter<NewMedal, BaseViewHolder>() {
    override fun onBindItemViewHolder(holder: BaseViewHolder, t: NewMedal?) {
        // A null item returns early, so a recycled row keeps whatever it showed last.
        t ?: return
        if (Utils.isBlank(t.resource_url)) {
            holder.findView<AnimPlayView>(R.id.image).playFromFile(t.url, SvgaRes.ResType.PNG, null)
        } else {
            holder.findView<AnimPlayView>(R.id.image).play(t.resource_url, null)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Inflates the item layout into a new holder
        return createViewHolder(parent, "parent", parent, R.layout.recy_item_achievement).apply {
            val animPlayView = findView<AnimPlayView>(R.id.image)
            animPlayView.playConf.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }
}
