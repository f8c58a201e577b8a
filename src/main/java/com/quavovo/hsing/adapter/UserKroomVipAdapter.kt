/*
 * Shows a user's VIP medals as name labels drawn over a nine-patch background taken from each
 * medal's bgImg.
 */
package com.quavovo.hsing.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.kroom.entity.UserVipMedalInfo
import com.quavovo.hsing.utils.Utils

class UserKroomVipAdapter : BaseRecyAdapter<UserVipMedalInfo, BaseViewHolder>() {


    override fun onCreateItemViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(group, R.layout.kroom_layout_memeship_user_lv)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
        holder as BaseViewHolder
        val userVipMedalInfo = data as UserVipMedalInfo?
        userVipMedalInfo?:return
        val vipMedalInfo = userVipMedalInfo.vipMedalInfo ?: return
        holder.setText2(R.id.tvName, vipMedalInfo.vipName)
        Utils.applyNinePatch(holder.findView(R.id.tvName), vipMedalInfo.bgImg)
    }
}
