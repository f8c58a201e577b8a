/*
 * Shows medals as selectable adornment cells, each showing either a static PNG or a resource
 * played through AnimPlayView.
 */
package com.quavovo.hsing.adapter

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.view.animplay.AnimPlayView
import com.quavovo.hsing.model.NewMedal
import com.quavovo.hsing.utils.Utils

open class MedalAdornAdapter : BaseRecyAdapter<NewMedal, BaseViewHolder>() {
    override fun onCreateItemViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = BaseViewHolder(group, R.layout.adorn_medal_item)
        // Fit-center is set once per holder here, so every later bind reuses it.
        holder.findView<AnimPlayView>(R.id.ivMedal).playConf.apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return holder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
        holder as BaseViewHolder
        // data must be a non-null NewMedal; the cast throws otherwise.
        val medal = data as NewMedal
        holder.setText2( R.id.tvMedalName,medal.medal_name)
        // A blank resource_url falls back to the static PNG at url; otherwise resource_url is
        // passed to play.
        if (Utils.isBlank(medal.resource_url)) {
            holder.findView<AnimPlayView>(R.id.ivMedal)
                .playFromFile(medal.url, SvgaRes.ResType.PNG, null)
        } else {
            holder.findView<AnimPlayView>(R.id.ivMedal)
                .play(medal.resource_url, null)
        }
        // The selection marker follows isSelected on every bind, so recycled cells don't keep an
        // old state.
        holder.setSelected(R.id.ivSelect, medal.isSelected)
    }


}
