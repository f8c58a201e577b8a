/*
 * Image-load callback for a chat image row. It hides the holder's progressView with View.GONE (8)
 * when the image arrives and when loading starts, and shows it with View.VISIBLE (0) when loading
 * finishes.
 */
package com.quavovo.hsing.adapter;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.image.LoadListener;
import com.quavovo.hsing.utils.ReportUtil;

class PrivateChatAdapter$1 extends LoadListener<Drawable> {
    /**
     * Every callback casts this to PrivateChatAdapter.ImageViewHolder, so any other holder type
     * throws ClassCastException.
     */
    public final RecyclerView.ViewHolder holder;

    public PrivateChatAdapter$1(RecyclerView.ViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void onLoaded(Drawable drawable) {
        ((PrivateChatAdapter.ImageViewHolder) this.holder).progressView.setVisibility(8);
        String str = ReportUtil.appName;
    }

    @Override
    public void onStart() {
        ((PrivateChatAdapter.ImageViewHolder) this.holder).progressView.setVisibility(8);
    }

    @Override
    public void onFinish() {
        ((PrivateChatAdapter.ImageViewHolder) this.holder).progressView.setVisibility(0);
    }
}
