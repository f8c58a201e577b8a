/*
 * Shows a post's pictures in one of two modes, chosen by list size. When there is more than one
 * picture, each is a square, center-cropped grid cell with rounded corners. A single picture is
 * first loaded as a bitmap through ImageLoadListener, which scales it to fit within imageWidth by
 * imageHeight while keeping its aspect ratio, then displays it at that size.
 * onAttachedToRecyclerView replaces the default box with the list's content width and a 16:9
 * height once layout has measured the list.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.LoadListener;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RatioImageView;

import java.lang.ref.WeakReference;

public class DynamicPicAdapter extends BaseRecyAdapter {


    /**
     * Default box of 334x188dp, used until the list is measured and kept if the list's width is
     * not MATCH_PARENT.
     */
    public int imageWidth = ViewUtil.dp2px(334.0F);
    public int imageHeight = ViewUtil.dp2px(188.0F);

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        if (null != recyclerView) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // Only a list that fills its parent is measured; with any other width the default box
            // stays.
            if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = recyclerView.getMeasuredWidth();
                        // Layout can run before the list has a width, so the listener stays
                        // registered until a positive width appears. It then removes itself, so
                        // the box is set once.
                        if (width > 0) {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // For example, a width of 1080px with 30px padding on each side gives
                            // 1020px, and the height is 1020*9/16 = 573 after integer division.
                            width = width - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                            if (width > 0) {
                                imageWidth = width;
                                imageHeight = width * 9 / 16;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        //noinspection ResourceType
        PicViewHolder picViewHolder = new PicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_pic, parent, false));
        RatioImageView ratioImageView = picViewHolder.picView;
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) ratioImageView.getLayoutParams();
        // A single-picture holder wraps its content and fits the image inside, so the override
        // size from ImageLoadListener decides what is shown. A grid holder fills its cell's width
        // with a height ratio of 1.0.
        if (0 == viewType) {
            ratioImageView.setHeightRatio(0.0F);
            ratioImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            imgLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ratioImageView.setHeightRatio(1.0F);
        }
        ratioImageView.setLayoutParams(imgLayoutParams);
        return picViewHolder;
    }

    @Override
    public final int onGetItemViewType(int position) {
        int size = getListSize();
        // The type depends only on the list size, so every item in one list gets the same type.
        if (size > 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {

        PicViewHolder viewHolder = (PicViewHolder) holder;
        int size = getListSize();
        // This is the same size test used for the view type, so the options here match the holder
        // layout chosen earlier.
        if (size > 1) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.scaleType = ImageView.ScaleType.CENTER_CROP;
            builder.cornerRadius = ViewUtil.dp2px(7.0F);
            builder.errorRes = R.drawable.default_diagram;
            builder.placeholderRes = R.drawable.default_diagram;
            ImageOptions imageOptions = new ImageOptions(builder);
            ImageLoader.getInstance().displayImageWithOptions(item, viewHolder.picView, imageOptions);
        } else {
            // The current box is passed in, so items bound before the first layout use the default
            // size.
            ImageLoader.getInstance().loadWithListener(item, new ImageLoadListener(item, viewHolder.picView, imageWidth,imageHeight));
        }
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {

        public final RatioImageView picView;

        public PicViewHolder(View itemView) {
            super(itemView);
            picView = (RatioImageView) itemView.findViewById(R.id.riv_pic);
            // Holders are never reused, so a view is never rebound while a load for an earlier
            // item is still pending.
            setIsRecyclable(false);
        }
    }

    /**
     * Handles loading a single picture. It first receives the bitmap to learn its size, then asks
     * the loader to display the same source with a computed override size.
     */
    public static class ImageLoadListener extends LoadListener<Bitmap> {
        /**
         * A weak reference lets a pending load finish without keeping the view alive; each
         * callback checks for null first.
         */
        public final WeakReference viewRef;
        public final Object tag;
        public int maxWidth = ViewUtil.dp2px(334.0F);
        public int maxHeight = ViewUtil.dp2px(280.0F);

        public ImageLoadListener(Object tag, RatioImageView imageView, int maxWidth, int maxHeight) {
            // The source is stored as a view tag, so the callbacks can check that the view still
            // belongs to this load.
            imageView.setTag(R.id.res_display_tag, tag);
            this.tag = tag;

            // A size of zero or less keeps the 334x280dp default.
            if (maxWidth > 0)
                this.maxWidth = maxWidth;

            if (maxHeight > 0)
                this.maxHeight = maxHeight;

            viewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        public final void onStart() {
            ImageView imageView = (ImageView) viewRef.get();
            if (null != imageView) {
                imageView.setImageResource(R.drawable.default_diagram);
            }
        }

        @Override
        public final void onFinish() {
            // onFinish also resets the view to the placeholder, as onStart does.
            ImageView imageView = (ImageView) viewRef.get();
            if (null != imageView) {
                imageView.setImageResource(R.drawable.default_diagram);
            }
        }

        @Override
        public final void onLoaded(Bitmap bitmap) {
            ImageView imageView = (ImageView) viewRef.get();
            // The rest runs only if the view still exists and its tag still equals this load's
            // source.
            boolean equal = null != imageView ? tag.equals(imageView.getTag(R.id.res_display_tag)) : false;
            if (equal) {
                int bmpWidth = bitmap.getWidth();
                int bmpHeight = bitmap.getHeight();
                // A bitmap with zero width or height is skipped, which avoids dividing by zero
                // below.
                if (0 == bmpHeight || 0 == bmpWidth)
                    return;

                float ratio = bmpWidth / (float) bmpHeight;
                float xRatio = maxWidth / (float) bmpWidth;
                float yRatio = maxHeight / (float) bmpHeight;
                int width, height;

                // The smaller scale factor decides the size, so the picture fits in the box, and
                // small bitmaps are scaled up. For a 1020x573 box, a 2000x1000 bitmap gives xRatio
                // 0.51 and yRatio 0.573, so the size is 1020x510. A 600x1200 bitmap gives yRatio
                // 0.4775, so the size is 286x573.
                if (xRatio < yRatio) {
                    width = maxWidth;
                    height = (int) (width / ratio);
                } else {
                    height = maxHeight;
                    width = (int) (height * ratio);
                }

                // The view's tag is checked again just before displaying.
                equal = null != imageView ? tag.equals(imageView.getTag(R.id.res_display_tag)) : false;
                if (equal) {
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.overrideWidth = width;
                    builder.overrideHeight = height;
                    builder.cornerRadius = ViewUtil.dp2px(7.0F);
                    builder.errorRes = R.drawable.default_diagram;
                    builder.placeholderRes = R.drawable.default_diagram;
                    ImageOptions imageOptions = new ImageOptions(builder);
                    // The image is displayed again from the same source, now at the computed size
                    // with rounded corners.
                    ImageLoader.getInstance().displayImageWithOptions(tag, imageView, imageOptions);
                }
            }
        }


    }
}
