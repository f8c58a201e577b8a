/*
 * Binds each guardian entry to a row inflated from account_recy_item_guardian, filling the avatar,
 * nickname, formatted guard value, area and an age badge whose icon and background follow the
 * entry's sex value.
 */
package com.telletor.account.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.entity.GuardianRes
import com.telletor.image.ImageLoader
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.Utils

class GuardianAdapter :
    BaseRecyAdapter<GuardianRes.GuardianInfo, BaseViewHolder>() {

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: GuardianRes.GuardianInfo?) {
        // A null item is skipped entirely, so a recycled holder keeps whatever the previous item
        // wrote into its views.
        item?.let { guardianInfo ->
            ImageLoader.getInstance().displayImage(
                guardianInfo.avatar,
                holder.findView<View>(R.id.ivAvatar) as ImageView,
            )
            holder.setText(R.id.tvName, guardianInfo.nick)
            // The guard value is passed through Utils.formatLargeCount rather than shown as the
            // raw number.
            holder.setText(R.id.tvValue, Utils.formatLargeCount(guardianInfo.guardValue))
            holder.setText(R.id.tvArea, guardianInfo.area)
            (holder.findView<View>(R.id.tvGender) as TextView).run {
                text = guardianInfo.age.toString()
                // Only sex == 1 selects the female icon and background; every other value,
                // including 0, falls into the male branch. Both branches set the drawable and the
                // background, so a recycled row never keeps the other styling.
                if (guardianInfo.sex == 1){
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.female, 0, 0, 0)
                    setBackgroundResource(R.drawable.shape_gender_female)
                }else{
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.male, 0, 0, 0)
                    setBackgroundResource(R.drawable.shape_gender_male)
                }
            }
        }
    }

    /**
     * Passing parent with attachToRoot false lets the row's XML layout params apply while leaving
     * the attaching to RecyclerView.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.account_recy_item_guardian, parent, false)
        )
    }

}
