package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.image.ImageLoader;
import com.quavovo.hsing.model.BgPhotoItem;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.List;

/**
 * Builds fixed-size rounded thumbnails of the profile photos, each framed by a 1px-wide border in
 * #5c5b67, the selected one's in white. A tap on a thumbnail goes to onItemClickListener with its
 * position. The list is the screen's, refilled in place.
 */
public class UserSpacePhotoIndicatorAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<BgPhotoItem> items;
    public OnItemClickListener onItemClickListener;

    public UserSpacePhotoIndicatorAdapter(Context context, List<BgPhotoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RoundImageView1 view = new RoundImageView1(parent.getContext());
        view.setType(1);
        view.setBorderRadius(3.0f);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBorderWidth(1.0f,Color.parseColor("#5c5b67"));
        // Each item is 24×32 dp. The params must be RecyclerView.LayoutParams, since the view is
        // attached directly by the RecyclerView.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewUtil.dpToPx(24.0f),ViewUtil.dpToPx(32.0f)));
        ImageViewHolder holder = new ImageViewHolder(view);
        view.setOnClickListener(new PhotoIndicatorClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BgPhotoItem item = items.get(position);
        RoundImageView1 view = (RoundImageView1) holder.itemView;
        view.setBorderWidth(1.0f, item.isSelected() ? Color.WHITE : Color.parseColor("#5c5b67"));
        ImageLoader.getInstance().displayImage(item.getPhoto(), view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Marks the photo at position as the selected one. */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder(RoundImageView1 itemView) {
            super(itemView);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
