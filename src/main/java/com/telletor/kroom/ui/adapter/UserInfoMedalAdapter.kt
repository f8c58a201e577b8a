/*
 * Binds medal cells that play each medal's artwork in an AnimPlayView, choosing on every bind
 * between resource_url and the fallback url.
 */
package com.telletor.kroom.ui.adapter

import unnamed.createViewHolder
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.anima.SvgaRes
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.view.animplay.AnimPlayView
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.model.NewMedal
import com.quavovo.hsing.utils.Utils

class UserInfoMedalAdapter : BaseRecyAdapter<NewMedal, BaseViewHolder>() {
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = createViewHolder(parent, "parent", parent, com.telletor.ar.R.layout.kroom_user_info_recy_item_medal)
        // FIT_CENTER is set once when the holder is created because it is the same for every
        // medal.
        holder.findView<AnimPlayView>(R.id.image).playConf.scaleType = ImageView.ScaleType.FIT_CENTER
        return holder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
        holder as BaseViewHolder
        // A null item returns early, so the cell keeps whatever it played last.
        val item = data as NewMedal? ?: return
        // When Utils.isBlank reports resource_url blank, the plain url is played from file as a
        // PNG. Otherwise resource_url is passed to play with no type given.
        if (Utils.isBlank(item.resource_url)) {
            holder.findView<AnimPlayView>(R.id.image).playFromFile(item.url, SvgaRes.ResType.PNG, null)
        } else {
            holder.findView<AnimPlayView>(R.id.image).play(item.resource_url, null)
        }
    }
}
