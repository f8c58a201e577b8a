package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

/**
 * Builds fixed-size rounded thumbnails, each framed by a 1px-wide border in #5c5b67.
 */
public class PhotoIndicatorAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RoundImageView1 view = new RoundImageView1(null);
        view.setType(1);
        view.setBorderRadius(3.0f);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBorderWidth(1.0f,Color.parseColor("#5c5b67"));
        // Each item is 24×32 dp. The params must be RecyclerView.LayoutParams, since the view is
        // attached directly by the RecyclerView.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewUtil.dpToPx(24.0f),ViewUtil.dpToPx(32.0f)));
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        throw null;
    }

    @Override
    public int getItemCount() {
        throw null;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder(RoundImageView1 itemView) {
            super(itemView);
        }

    }

    public interface OnItemClickListener {
    }

}
