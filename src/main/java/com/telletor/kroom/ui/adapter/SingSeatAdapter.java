/*
 * Supplies the seat behaviour for sing mode by attaching a SingItem overlay to a seat holder when
 * seats are recycled. The overlay adds a poll icon and an SVGA animation loaded from assets to the
 * holder's RelativeLayout. A custom item of another seat type is destroyed before the SingItem is
 * attached, and an existing SingItem is kept. onBindSeat and destroy do nothing here.
 */
package com.telletor.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;

public class SingSeatAdapter implements ISingSetsAdapter{

    @Override
    public void onBindSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
    }

    public static class SingItem implements ISeatAdapter.CustomItem{
        public final RelativeLayout container;

        public final ImageView pollIcon;

        public final SqSvgaImageView lavAnimation;

        /**
         * The seat layout is inflated directly into the container, and the poll icon starts
         * selected. The animation view is inserted at index 0 so that it draws beneath the
         * container's other children.
         */
        public SingItem(RelativeLayout container){
            this.container = container;
            View.inflate(container.getContext(), R.layout.kroom_recy_item_seats_sing,container);
            pollIcon = (ImageView) container.findViewById(R.id.iv_user_poll);
            pollIcon.setSelected(true);
            lavAnimation = (SqSvgaImageView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.kroom_recy_item_seats_sing_lav, container, false);
            lavAnimation.setFromAssets("svga/kroom/bdguang.svga");
            container.addView(lavAnimation, 0);
        }

        @Override
        public void destroy() {
            // Only the two views held by reference are removed from the container.
            container.removeView(pollIcon);
            container.removeView(lavAnimation);
        }
    }

    @Override
    public void onRecycleSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder) {
        // Replace an item of another seat type before attaching the sing item
        if (holder.customItem != null && holder.customItem instanceof SingItem == false) {
            holder.customItem.destroy();
            holder.customItem = null;
        }
        // If the holder already has a SingItem, it is reused as is, so repeated recycling does not
        // stack more overlays.
        if (holder.customItem == null) {
            holder.customItem = new SingItem((RelativeLayout) holder.itemView);
        }
    }

    @Override
    public void destroy() {

    }
}
