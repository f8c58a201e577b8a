/*
 * Renders family members for selection, reusing the member row layout: avatar, nick, growth value,
 * last-login status and a coloured role badge. Binding follows the member list, but with no delete
 * handling. The only listener is on the avatar, attached once per holder through
 * GiftSubmitListener with 2 and the holder. The status text uses the same midnight-to-midnight day
 * count, capped at 99.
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
import unnamed.GiftSubmitListener

class SelectUserAdapter : BaseRecyAdapter<MemberInfo, BaseViewHolder>()
{
   override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
   {
      val holder = BaseViewHolder(parent, R.layout.family_recy_item_member)
      // Hidden once here. onBindItemViewHolder never touches it, so it stays gone across rebinds.
      holder.setVisibility(R.id.tvDele,View.GONE)
      // Avatar taps go through GiftSubmitListener with 2 and the holder. This is the only listener
      // this adapter sets.
      holder.setOnClickListener(R.id.ivAvatar, GiftSubmitListener(this, 2, holder))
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
         // Online members skip the date arithmetic and show the today string.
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
            // Both calendars sit at local midnight, so the difference is a whole number of days.
            // For example, a login at 08:00 two days ago gives 172,800,000 ms, so days = 2.
            // Rounding absorbs a daylight-saving hour.
            val days = Math.round((loginCal.timeInMillis - cal.timeInMillis) / 86400000.0).toInt()
            val status = if (days == 0) {
               val time = ArbChatApplication.getResString(R.string.today)
               time
            } else {
               // Anything over 99, or a negative count from a login time after today, is shown as
               // 99.
               val numStr = if (days >= 0 && days <= 99) days else 99
               Utils.format(ArbChatApplication.getResString(R.string.previous_login_num), numStr)
            }
            viewHolder.setText(R.id.tvStatus, status)
         }
         // Each badge branch sets tvRole visible again because a recycled holder may have been
         // hidden by the else branch. Only the fill colour differs between roles 1 to 3.
         viewHolder.setText(R.id.tvRole, RoleInfo.getRoleDesc(info.role))
         // roles 1 to 3 get a coloured badge, the rest none
         when(info.role)
         {
            1->{
               viewHolder.setVisibility(R.id.tvRole, View.VISIBLE)
               val textView = viewHolder.findView<TextView>(R.id.tvRole)
               BGUtil.create(textView)
                  .applySolidBackground(ArbChatApplication.getResColor(R.color.color_ff8913),
                     ViewUtil.tagCornerRadius,0, 0)
            }
            2->{
               viewHolder.setVisibility(R.id.tvRole, View.VISIBLE)
               val textView = viewHolder.findView<TextView>(R.id.tvRole)
               BGUtil.create(textView)
                  .applySolidBackground(ArbChatApplication.getResColor(R.color.color_bf68f8),
                     ViewUtil.tagCornerRadius,0, 0)
            }
            3->{
               viewHolder.setVisibility(R.id.tvRole, View.VISIBLE)
               val textView = viewHolder.findView<TextView>(R.id.tvRole)
               BGUtil.create(textView)
                  .applySolidBackground(ArbChatApplication.getResColor(R.color.color_33a6ff),
                     ViewUtil.tagCornerRadius,0, 0)
            }
            else->viewHolder.setVisibility(R.id.tvRole, View.GONE)
         }
      }
   }

   companion object
}
