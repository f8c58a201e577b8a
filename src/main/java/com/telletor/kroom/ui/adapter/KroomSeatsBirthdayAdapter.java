/*
 * Seats adapter for birthday rooms. The constructor sets birthday counter backgrounds and seat
 * icons on the base class's fields. Every seat uses one view type and one layout. Each bind runs
 * the base binding first, then plays the animated chair background, hides the identity text and
 * redraws the first seat.
 */
package com.telletor.kroom.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telletor.ar.R;
import com.telletor.view.animplay.AnimPlayView;
import com.telletor.view.animplay.IAnimPlayView;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;

public class KroomSeatsBirthdayAdapter extends KroomSeatsAdapter<KroomSeatsBirthdayAdapter.Holder> {

    /**
     * Held as Object because it is passed straight to AnimPlayView.play; the instance initializer
     * below sets it before the constructor body runs.
     */
    public Object seatBg;
    /**
     * A single play-info instance is shared by every holder's background animation.
     */
    public final IAnimPlayView.PlayDynamicInfo playInfo = new IAnimPlayView.PlayDynamicInfo(new IAnimPlayView.ShowInfo(null, "chair", false));

    {
        seatBg = R.drawable.kroom_act_birthday_seat_bg;
    }

    public KroomSeatsBirthdayAdapter(Context context) {
        super(context);
        // Sizes the counter icon to a ViewUtil.iconSize square; counterIcon must already be
        // non-null after the super constructor.
        counterIcon.setBounds(0, 0, ViewUtil.iconSize, ViewUtil.iconSize);
        // All three counter levels get the same background, so the counter looks the same at every
        // level.
        defaultCounterBg = R.drawable.shape_bg_start_f9e776_end_ff175e_r10;
        levelTwoCounterBg = R.drawable.shape_bg_start_f9e776_end_ff175e_r10;
        levelThreeCounterBg = R.drawable.shape_bg_start_f9e776_end_ff175e_r10;
        sofaIcon = R.drawable.kroom_radio_safa_birtday;
        hostIcon = R.drawable.kroom_radio_safa_birtday;
        lockIcon = R.drawable.kroom_seat_lock;
    }

    @Override
    public final int getItemViewType(int position) {
        // Always 0, so every seat, the first one included, is built and recycled as the same
        // Holder type.
        return 0;
    }

    @Override
    public final RadioSeatsViewHolder inflateSeatHolder(ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_kroom_birthday_seats, parent, false));
    }

    @Override
    public final void onBindViewHolder(KroomSeatsBirthdayAdapter.Holder holder, final int position) {
        // The base binding runs first, and the lines below override parts of what it set.
        super.onBindViewHolder(holder, position);
        holder.identityText.setVisibility(View.GONE);
        holder.animSeatBg.play(seatBg, playInfo);
        // Only the first seat gets extra handling: when empty it shows "No." + (0 + 1), that is
        // "No.1"; when occupied the host text is hidden and the mic icon follows the admin mute
        // first, then the user's own mute.
        if (position == 0) {
            KRoomUserInfo user = holder.user;
            if (user == null) {
                String no = "No." + (position + 1);
                holder.nameText.setText(no);
            } else {
                holder.hostText.setVisibility(View.GONE);
                int micmute = user.getPropers().getMicMuteOp();
                if (user.getPropers().mic_mute_op_admin == 1) {
                    holder.micStatusView.setVisibility(View.VISIBLE);
                    holder.micStatusView.setImageResource(R.drawable.mike_ban);
                } else if (micmute == 1) {
                    holder.micStatusView.setVisibility(View.VISIBLE);
                    holder.micStatusView.setImageResource(R.drawable.mike_close);
                } else {
                    holder.micStatusView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public static class Holder extends RadioSeatsViewHolder {

        public final AnimPlayView animSeatBg;

        public Holder(View itemView) {
            super(itemView);
            animSeatBg = (AnimPlayView) itemView.findViewById(R.id.animSeatBg);
        }
    }
}
