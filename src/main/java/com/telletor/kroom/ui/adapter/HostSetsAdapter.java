/*
 * Default host-mode seat delegate that registers itself with the seats adapter when it is built.
 * On bind, an empty seat shows a lock or sofa icon, depending on what KRoomCore.isMicOpen returns
 * for that position, and an occupied seat shows its mic status. On recycle it throws away any
 * custom item left by another mode. On destroy it unregisters, but only while it is still the
 * current delegate.
 */
package com.telletor.kroom.ui.adapter;

import android.view.View;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;

public class HostSetsAdapter implements IHostSetsAdapter {
    public final KroomSeatsAdapter seatsAdapter;

    public HostSetsAdapter(KroomSeatsAdapter seatsAdapter) {
        this.seatsAdapter = seatsAdapter;
        seatsAdapter.seatAdapter = this;
        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onBindSeat(KroomSeatsAdapter.RadioSeatsViewHolder h, int p) {
        if (h.user == null) {
            // When isMicOpen(p, false) is true the lock icon is shown, otherwise the sofa icon.
            ImageLoader.getInstance().displayImage(KRoomCore.getInstance().isMicOpen(p, false) ? R.drawable.kroom_seat_lock : R.drawable.radio_sofa, h.avatarView);
            if (p == 0) {
                h.nameText.setText("No.1");
            }
            h.hostText.setVisibility(View.INVISIBLE);
            return;
        }
        // The user's own mute is read only when the admin mute flag is not 1, so an admin ban
        // always wins.
        int micmute = h.user.getPropers().mic_mute_op_admin;
        if (micmute == 1) {
            h.micStatusView.setVisibility(View.VISIBLE);
            h.micStatusView.setImageResource(R.drawable.mike_ban);
        } else {
            micmute = h.user.getPropers().getMicMuteOp();
            if (micmute == 1) {
                h.micStatusView.setImageResource(R.drawable.mike_close);
                h.micStatusView.setVisibility(View.VISIBLE);
            } else h.micStatusView.setVisibility(View.INVISIBLE);
        }
        h.hostText.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onRecycleSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder) {
        // This clears items such as the heartbeat label, so host seats drop views that another
        // mode added.
        if (holder.customItem != null) {
            holder.customItem.destroy();
            holder.customItem = null;
        }
    }

    @Override
    public final void destroy() {
        // A delegate that has already been replaced leaves the adapter alone.
        if (this == seatsAdapter.seatAdapter) {
            seatsAdapter.seatAdapter = null;
            seatsAdapter.notifyDataSetChanged();
        }
    }
}
