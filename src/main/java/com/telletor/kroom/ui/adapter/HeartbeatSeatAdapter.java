/*
 * Adds heartbeat-mode seat drawing to a KroomSeatsAdapter. The constructor registers this object
 * as the adapter's seat delegate, swaps in the heartbeat counter icon and asks for a rebind.
 * onRecycleSeat makes sure each holder carries a HearbeatItem label. onBindSeat then draws each
 * seat as locked, occupied or empty, with positions 0–3 and 4 and up getting different colours and
 * icons. destroy puts the default counter icon back and unregisters this object only while it is
 * still the current delegate.
 */
package com.telletor.kroom.ui.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.game.HeartbeatCore;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * Seat delegate for heartbeat mode; it works on the adapter's shared fields (seatAdapter,
 * counterIcon, counterMode, seatFlags) instead of keeping seat state of its own.
 */
public class HeartbeatSeatAdapter implements IHeartbeatSetsAdapter {
    public final KroomSeatsAdapter seatsAdapter;
    public final HeartbeatCore heartbeatCore;

    /**
     * seatAdapter is assigned before notifyDataSetChanged so that the rebind it asks for goes
     * through this delegate.
     */
    public HeartbeatSeatAdapter(KroomSeatsAdapter seatsAdapter, HeartbeatCore heartbeatCore) {
        this.heartbeatCore = heartbeatCore;
        this.seatsAdapter = seatsAdapter;
        seatsAdapter.seatAdapter = this;
        seatsAdapter.notifyDataSetChanged();
        seatsAdapter.counterIcon = ArbChatApplication.instance.getDrawable(R.drawable.kroom_heartbeat_count_icon);
    }

    @Override
    public final void onBindSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
        // The counter background is set again on every bind, so a holder reused from another mode
        // still gets the heartbeat style.
        holder.counterText.setBackgroundResource(R.drawable.shape_bg_white_a20_r20);

        holder.hostText.setVisibility(View.INVISIBLE);
        if (holder.getBindingAdapterPosition() >= 0) {
            int pairIndex = holder.getBindingAdapterPosition() / 2;
        }

        KRoomUserInfo u = holder.user;
        // The cast fails for any custom item that is not a HearbeatItem. A null item passes the
        // cast but throws at markView in the locked and empty branches, so onRecycleSeat must have
        // installed the label first.
        HearbeatItem ci = (HearbeatItem) holder.customItem;

        // A missing seatFlags array, or a position past its end, counts as unlocked, and any
        // non-zero flag locks the seat. For example, with seatFlags {0, 1}, position 1 is locked
        // and position 5 is not.
        boolean lock = seatsAdapter.seatFlags != null && position < seatsAdapter.seatFlags.length && seatsAdapter.seatFlags[position] != 0;

        if (lock) {
            // Positions above 3 get color_5895fe and the _male lock icon; positions 0 to 3 get
            // color_ff57c1 and the _female icon.
            int color = ArbChatApplication.getResColor(position > 3 ? R.color.color_5895fe : R.color.color_ff57c1);
            holder.avatarView.setBorderColor(color);
            ImageLoader.getInstance().displayImage(
                    position > 3 ? R.drawable.kroom_seat_lock_male : R.drawable.kroom_seat_lock_female,
                    holder.avatarView);

            ci.markView.setVisibility(View.GONE);

            // A locked seat ends here, so the occupied and empty handling below is skipped.
            return;
        }
        if ((u != null)) {

            int micmute = u.getPropers().getMicMuteOp();
            // The admin mute wins over the user's own mute: with both set to 1, the ban icon is
            // shown and mike_close is not.
            if (u.getPropers().mic_mute_op_admin == 1) {
                holder.micStatusView.setVisibility(View.VISIBLE);
                holder.micStatusView.setImageResource(R.drawable.mike_ban);
            } else if (micmute == 1) {
                holder.micStatusView.setImageResource(R.drawable.mike_close);
                holder.micStatusView.setVisibility(View.VISIBLE);
            } else {
                holder.micStatusView.setVisibility(View.INVISIBLE);
            }
            KRoomCore.getInstance().isOnMic();

        } else {
            // An empty seat uses the same split at position 3, but with sofa icons instead of lock
            // icons.
            int color = ArbChatApplication.getResColor(position > 3 ? R.color.color_5895fe : R.color.color_ff57c1);
            holder.avatarView.setBorderColor(color);
            ImageLoader.getInstance().displayImage(
                    position > 3 ? R.drawable.kroom_radio_sofa_male : R.drawable.kroom_radio_sofa_female,
                    holder.avatarView);
            // Only the first seat gets a placeholder name in this branch.
            if (position == 0) {
                holder.nameText.setText("No.1");
            }
            ci.markView.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onRecycleSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder) {
        // counterMode is set to 1 on every recycle, whatever the holder held before.
        seatsAdapter.counterMode = 1;

        // An item left by another mode is destroyed so that it takes its own views out of the item
        // view before the heartbeat label is added.
        if (holder.customItem != null && !(holder.customItem instanceof HearbeatItem)) {
            holder.customItem.destroy();
            holder.customItem = null;
        }

        // A HearbeatItem that is already there is kept, so its click listener is not attached a
        // second time.
        if (holder.customItem == null) {
            holder.customItem = new HearbeatItem(holder);
            HearbeatItem ci = (HearbeatItem) holder.customItem;
            ci.markView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the listener is made,
                    // so a reused holder reports its current seat.
                    if (seatsAdapter.itemClickListener != null) {
                        // The click is forwarded only when holder.getBindingAdapterPosition() is non-negative.
                        if (holder.getBindingAdapterPosition() >= 0) {
                            seatsAdapter.itemClickListener.onItemClick(holder.getBindingAdapterPosition(), v);
                        }
                    }
                    // The click is passed to the auto-track helper whether or not a listener
                    // exists.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public final void destroy() {
        // The default counter icon is restored even when another delegate has already taken over.
        Drawable drawable = ArbChatApplication.instance.getDrawable(R.drawable.kroom_counter_icon);
        seatsAdapter.counterIcon = drawable;
        // Only the current delegate detaches itself and rebinds, so a newer delegate that replaced
        // this one is left in place.
        if (this == seatsAdapter.seatAdapter) {
            seatsAdapter.seatAdapter = null;
            seatsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Label view injected into a seat's RelativeLayout item view; destroy removes it again.
     */
    public static class HearbeatItem implements ISeatAdapter.CustomItem {

        public final TextView markView;
        public final KroomSeatsAdapter.RadioSeatsViewHolder holder;

        public HearbeatItem(KroomSeatsAdapter.RadioSeatsViewHolder holder) {

            GradientDrawable gradientDrawable = new GradientDrawable();
            int[] colors = {ArbChatApplication.getResColor(R.color.primary), ArbChatApplication.getResColor(R.color.primary)};//渐变颜色
            int[] colors1 = {ArbChatApplication.getResColor(R.color.color_fd4caf), ArbChatApplication.getResColor(R.color.color_f88bc0)};//渐变颜色
            int[] colors2 = {ArbChatApplication.getResColor(R.color.color_8c8995), ArbChatApplication.getResColor(R.color.color_bcbbc7)};//渐变颜色
            this.holder = holder;

            markView = new TextView(holder.itemView.getContext());
            markView.setVisibility(View.GONE);
            markView.setId(R.id.kroom_heartbeat_mark);
            markView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.33f);
            markView.setTextColor(ArbChatApplication.getResColor(R.color.pure_white));
            markView.setGravity(Gravity.CENTER);
            int hPadding = ViewUtil.dp2px(8);
            markView.setPadding(hPadding, 0, hPadding, 0);
            markView.setSingleLine();
            markView.setEllipsize(TextUtils.TruncateAt.END);
            // Together with the minimum width below, the width is kept between 41.33dp and 48dp,
            // and longer text is cut to one line with an ellipsis.
            markView.setMaxWidth(ViewUtil.dp2px(48));
            markView.setMinWidth(ViewUtil.dp2px(41.33f));
            // Both stops of colors are the same primary colour, so the gradient shows as a single
            // flat colour.
            gradientDrawable.setColors(colors);
            // r, 15dp, is used both as the corner radius and as the label height in the layout
            // params below.
            int r = ViewUtil.dp2px(15);
            gradientDrawable.setCornerRadius(r);
            markView.setBackground(gradientDrawable);

            // The label is centred horizontally, and its bottom is aligned with the avatar.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, r);
            rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.briv_user_avater);

            // The item view must be a RelativeLayout; any other type throws ClassCastException
            // here.
            RelativeLayout rootParent = (RelativeLayout) holder.itemView;
            // Inserting at childCount − 1 puts the label just before the last child, so that child
            // stays drawn on top of it.
            rootParent.addView(markView, rootParent.getChildCount() - 1, rp);
        }

        @Override
        public final void destroy() {
            RelativeLayout parent = (RelativeLayout) holder.itemView;
            parent.removeView(markView);
        }
    }
}
