/*
 * Lists users who applied for a mic seat, one row each with avatar, a gender-marked nick, a
 * request description, the request time and an agree button. The description depends on two
 * zero-based seat fields. A negative new_pos gives the generic apply text. Otherwise seats are
 * shown one-based, either as a move from old_pos or as a single target seat. Taps on the button go
 * to the base adapter's subViewClickListener with the button id and row position, so the host
 * decides what agreeing does.
 */
package com.telletor.kroom.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.KRoomApplyToMicUser;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;

import java.util.Date;

public class RoomApplyToMicAdapter extends BasicLoadMoreRecyclerAdapter<KRoomApplyToMicUser> {
    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which matches the single view type returned by
        // onGetItemViewType.
        return new BaseViewHolder(parent, R.layout.recy_item_room_invite_to_mic);
    }

    @Override
    public final int onGetItemViewType(int position) {
        // One view type for all rows, so any recycled holder can be rebound to any other row.
        return 0;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        final BaseViewHolder baseViewHolder = (BaseViewHolder) holder;

        KRoomApplyToMicUser kUser = getItem(position);

        TextView nick = (TextView) baseViewHolder.findView(R.id.nick);
        if (nick != null) {
            // Only sex 0 picks the male icon; any other value, unknown codes included, picks the
            // female one, drawn at the end side of the nick.
            nick.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, kUser.sex == 0
                    ? R.drawable.ic_male_44 : R.drawable.ic_female_44, 0);
        }
        ImageView imageView = (ImageView) baseViewHolder.findView(R.id.user_item_head);
        ImageLoader.getInstance().displayImage(kUser.avatar, imageView);
        baseViewHolder.setText2(R.id.nick, kUser.nick);
        // A negative new_pos means no target seat was given, so the generic apply text is shown.
        if (kUser.new_pos < 0) {
            baseViewHolder.setText2(R.id.user_dec, ArbChatApplication.getResString(R.string.apply_to_mic));
        } else {
            if (kUser.old_pos >= 0) {
                // Both seats are shifted to one-based, so old_pos 2 and new_pos 5 are shown as
                // seats 3 and 6.
                baseViewHolder.setText2(R.id.user_dec, Utils.formatArgs(ArbChatApplication.getResString(R.string.apply_mic_num_to_num), kUser.old_pos + 1, kUser.new_pos + 1));
            } else {
                // A negative old_pos means there is no current seat to show; new_pos 0 is shown as
                // seat 1.
                baseViewHolder.setText2(R.id.user_dec, Utils.formatArgs(ArbChatApplication.getResString(R.string.apply_mic_num), kUser.new_pos + 1));
            }
        }
        baseViewHolder.setTextRes(R.id.tvAction, R.string.agree);
        // time holds seconds; the cast to long comes before the multiply, so values above about
        // 2,147,483 seconds don't overflow int when scaled to milliseconds.
        Date date = new Date((long) kUser.time * 1000);
        baseViewHolder.setText2(R.id.tvTime, DateUtil.timeSecondFormat.format(date));
        baseViewHolder.setOnClickListener2(R.id.tvAction, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != subViewClickListener) {
                    // position is the value captured when this row was bound, not re-read at tap
                    // time.
                    subViewClickListener.onSubViewClick(view.getId(), position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
