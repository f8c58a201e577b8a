/*
 * Renders family members with avatar, nick, growth value, last-login status, a coloured role badge
 * and an optional delete icon. selfRole, the viewer's role fixed at construction, decides per row
 * whether the delete icon is shown and clickable. The avatar listener is attached once per holder
 * at creation. The delete listener is set or cleared on each bind. Both report through
 * MemberItemClickListener using the CLICK_TYPE constants from the companion object.
 */
package com.telletor.family.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.family.entity.MemberInfo
import com.telletor.family.entity.RoleInfo
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import java.util.Calendar
import unnamed.MemberItemClickListener

class MemberAdapter(private val selfRole: Int) : BaseRecyAdapter<MemberInfo, BaseViewHolder>()
{

   override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
   {
      val holder = BaseViewHolder(parent, R.layout.family_recy_item_member)
      holder.setOnClickListener(R.id.ivAvatar, MemberItemClickListener(this, holder, CLICK_TYPE_HEAD_IMG))
      return holder
   }

   override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, bean: Any)
   {
      val viewHolder = holder as BaseViewHolder
      val info = bean as MemberInfo?
      if (info != null)
      {
         ImageLoader.getInstance().displayImage(info.avatar, viewHolder.findView<ImageView>(R.id.ivAvatar))
         viewHolder.setText(R.id.tvName, info.nick)
         viewHolder.setText(R.id.tvValue, Utils.formatCountK(info.growth_value, 10000))
         // An online member shows the today string directly. Otherwise the day difference is
         // computed from logintime, read as seconds.
         if (info.online == 1)
         {
            viewHolder.setText(R.id.tvStatus, ArbChatApplication.getResString(R.string.today))
         }
         else
         {
            val cal = Calendar.getInstance()
            cal.timeInMillis = info.logintime * 1000
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            val loginCal = Calendar.getInstance()
            loginCal[Calendar.HOUR_OF_DAY] = 0
            loginCal[Calendar.MINUTE] = 0
            loginCal[Calendar.SECOND] = 0
            loginCal[Calendar.MILLISECOND] = 0
            // Both times sit at local midnight; rounding absorbs a daylight-saving hour.
            val days = Math.round((loginCal.timeInMillis - cal.timeInMillis) / 86400000.0).toInt()
            // Example: a login three days ago gives days = 3 and the previous-login string
            // formatted with 3. More than 99 days, or a login time after today (negative days), is
            // shown as 99.
            val status = if (days == 0) {
               val time = ArbChatApplication.getResString(R.string.today)
               time
            } else {
               val numStr = if (days >= 0 && days <= 99) days else 99
               Utils.format(ArbChatApplication.getResString(R.string.previous_login_num), numStr)
            }
            viewHolder.setText(R.id.tvStatus, status)
         }
         // The role text is set for every role. Each badge branch sets tvRole visible again
         // because a recycled holder may have been hidden by the else branch.
         viewHolder.setText(R.id.tvRole, RoleInfo.getRoleDesc(info.role))
         // roles 1 to 3 get a coloured badge, the rest none
         when(info.role)
         {
            1->{
               viewHolder.setVisibility(R.id.tvRole, View.VISIBLE)
               val textView = viewHolder.findView<TextView>(R.id.tvRole)
               // Only the fill colour differs between the three role branches. The corner radius
               // and the trailing 0, 0 are the same in each.
               BGUtil.create(textView).applySolidBackground(ArbChatApplication.getResColor(R.color.color_ff8913), ViewUtil.tagCornerRadius,
                  0, 0)
            }
            2->{
               viewHolder.setVisibility(R.id.tvRole, View.VISIBLE)
               val textView = viewHolder.findView<TextView>(R.id.tvRole)
               BGUtil.create(textView).applySolidBackground(ArbChatApplication.getResColor(R.color.color_bf68f8), ViewUtil.tagCornerRadius,
                  0, 0)
            }
            3->{
               viewHolder.setVisibility(R.id.tvRole, View.VISIBLE)
               val textView = viewHolder.findView<TextView>(R.id.tvRole)
               BGUtil.create(textView).applySolidBackground(ArbChatApplication.getResColor(R.color.color_33a6ff), ViewUtil.tagCornerRadius,
                  0, 0)
            }
            else->viewHolder.setVisibility(R.id.tvRole, View.GONE)
         }

         // The delete icon appears only when the viewer is an admin and the member is not. Admin
         // members never get a delete icon in this list.
         if (!RoleInfo.isAdmin(info.role) && RoleInfo.isAdmin(selfRole))
         {
            viewHolder.setOnClickListener(R.id.ivDele, MemberItemClickListener(this, viewHolder, CLICK_TYPE_DELE))
            viewHolder.setVisibility(R.id.ivDele, View.VISIBLE)
         }
         else
         {
            viewHolder.setVisibility(R.id.ivDele, View.GONE)
            // The listener is cleared as well as hidden, so a holder recycled from a deletable row
            // stops reporting delete clicks.
            viewHolder.setOnClickListener(R.id.ivDele, null)

         }
      }
   }

   companion object
   {
      // These values are passed to MemberItemClickListener to tell which view in the row was
      // tapped: 0 for the avatar, 1 for the delete icon.
      const val CLICK_TYPE_HEAD_IMG = 0

      const val CLICK_TYPE_DELE = 1
   }
}
