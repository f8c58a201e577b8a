/*
 * Shows medal cells whose image depends on the medal's level. onBindItemViewHolder picks that
 * level's url and resource pair, then either plays the resource or shows the url as a PNG with one
 * of two display configs.
 */
package com.quavovo.hsing.adapter

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageOptions
import com.telletor.view.animplay.AnimPlayView
import com.telletor.view.animplay.IAnimPlayView
import com.quavovo.hsing.model.NewMedalDetail
import com.quavovo.hsing.utils.Utils

open class NewMedalAdapter : BaseRecyAdapter<NewMedalDetail, BaseViewHolder>() {
    /**
     * Used when level is 0 or below: error and placeholder both show default_diagram, and the
     * cache is skipped.
     */
    private val placeholderPlayInfo = IAnimPlayView.PlayDynamicInfo(
        showInfo = IAnimPlayView.ShowInfo(
            options = ImageOptions(ImageOptions.Builder().apply {
                errorRes = R.drawable.default_diagram
                placeholderRes = R.drawable.default_diagram
                skipCache = true
            }),
        )
    )
    private val defaultPlayInfo = IAnimPlayView.PlayDynamicInfo(
        showInfo = IAnimPlayView.ShowInfo(
            options = ImageOptions.diagramOptions,
        )
    )
    override fun onCreateItemViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = BaseViewHolder(group, R.layout.new_medal_item)
        holder.findView<AnimPlayView>(R.id.animImage).playConf.apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return holder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
        holder as BaseViewHolder
        val medalDetail = data as NewMedalDetail
        holder.setText2(R.id.tvMedalName, medalDetail.medal_name)

        // Any level outside 1 to 4 keeps url_lv1 with an empty resource, so it always takes the
        // PNG path.
        var url = medalDetail.url_lv1
        var resourceUrl = ""
        when (medalDetail.level) {
            1 -> {
                url = medalDetail.url_lv1
                resourceUrl = medalDetail.resource_lv1

            }
            2 -> {
                url = medalDetail.url_lv2
                resourceUrl = medalDetail.resource_lv2

            }
            3 -> {
                url = medalDetail.url_lv3
                resourceUrl = medalDetail.resource_lv3

            }
            4 -> {
                url = medalDetail.url_lv4
                resourceUrl = medalDetail.resource_lv4
                // Level 4 falls back to both level 3 fields only when url_lv4 is blank; a present
                // url_lv4 with a blank resource_lv4 shows the level 4 PNG.
                if (Utils.isBlank(url))  {
                    url = medalDetail.url_lv3
                    resourceUrl = medalDetail.resource_lv3
                }
            }
        }
        val animImageView = holder.findView<AnimPlayView>(R.id.animImage)

        // E.g. level 0 shows url_lv1 with placeholderPlayInfo, while level 5 shows url_lv1 with
        // defaultPlayInfo.
        if (Utils.isBlank(resourceUrl)){
            animImageView.playFromFile(url, SvgaRes.ResType.PNG,
                if (medalDetail.level > 0) defaultPlayInfo else placeholderPlayInfo)
        }else{
            animImageView.play(resourceUrl,null)
        }
    }



}
