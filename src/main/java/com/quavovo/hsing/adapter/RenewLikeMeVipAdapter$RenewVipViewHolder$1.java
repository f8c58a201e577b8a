/*
 * Task posted from a VIP row holder that runs after the row's text view is laid out, and copies
 * the text height into the adapter's shared height field when it differs.
 */
package com.quavovo.hsing.adapter;

class RenewLikeMeVipAdapter$RenewVipViewHolder$1 implements Runnable {
    
    public final RenewLikeMeVipAdapter.RenewVipViewHolder holder;

    public RenewLikeMeVipAdapter$RenewVipViewHolder$1(RenewLikeMeVipAdapter.RenewVipViewHolder renewVipViewHolder) {
        holder = renewVipViewHolder;
    }

    @Override
    public final void run() {
        // Comparing first leaves the field untouched when the height is unchanged.
        if (holder.adapter.height != holder.text.getHeight()) {
            holder.adapter.height = holder.text.getHeight();
            holder.adapter.getClass();
        }
    }
}
