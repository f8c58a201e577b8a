/*
 * Binds ring products to rows with a name, an optional count badge, a flash overlay and an image,
 * and passes the bound item to OnProductListenter on choose and preview taps. Styling that depends
 * on isRing is applied once per holder, so bindItem sets only per-item content.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.MyMallProductBean;

public class RvRingProductAdapter extends BasicLoadMoreRecyclerAdapter {

    public final Context context;

    public RvRingProductAdapter(FragmentActivity context) {
        this.context = context;
    }

    // Selects the ring styling; read when view holders are created
    public boolean isRing;

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ring_product, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        MyMallProductBean.ProductsBean item = (MyMallProductBean.ProductsBean) getItem(position);
        itemHolder.nameText.setText(item.getName());
        // The badge is hidden for a count of 0 or less but its text is still written, e.g. count 3
        // shows "x3" and count 0 stays gone.
        itemHolder.ringCountText.setVisibility(item.getCount() > 0 ? View.VISIBLE : View.GONE);
        itemHolder.ringCountText.setText("x" + item.getCount());
        // Only is_flash equal to 1 shows the overlay; any other value hides it, which also clears
        // a recycled row.
        itemHolder.flashImage.setVisibility(item.getIs_flash() == 1 ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(item.getUrl_front(), itemHolder.commodityImage);
        // Both handlers call the listener without a null check, so it must be set before rows can
        // be tapped.
        itemHolder.buyButton.setOnClickListener(v -> {
            listener.onUse(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        itemHolder.previewImage.setOnClickListener(v -> {
            listener.onPreview(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView commodityImage;
        public final SqSvgaImageView flashImage;
        public final ImageView previewImage;
        public final TextView nameText;
        public final TextView buyButton;
        public final TextView ringCountText;

        public ViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_product_preview);
            // Each view styled here from isRing keeps that look for the holder's lifetime, since
            // bindItem never sets these resources or colours again.
            previewImage.setImageResource(isRing ? R.drawable.product_preview_ring : R.drawable.product_preview);
            LinearLayout selectLayout = itemView.findViewById(R.id.ll_select);
            selectLayout.setBackgroundResource(isRing ? R.drawable.selected_bg_store_ring_item : R.drawable.selected_bg_store_item);
            // The item name is shown in the view with id tv_store_time.
            nameText = itemView.findViewById(R.id.tv_store_time);
            nameText.setTextColor(ArbChatApplication.getResColor(isRing ? R.color.black : R.color.orange));
            commodityImage = itemView.findViewById(R.id.iv_commodity);
            flashImage = itemView.findViewById(R.id.iv_commodity_flash);
            buyButton = itemView.findViewById(R.id.tv_buy);
            buyButton.setBackgroundResource(isRing ? R.drawable.shape_bg_store_buy_ring : R.drawable.shape_bg_store_buy);
            ringCountText = itemView.findViewById(R.id.tv_ring_count);
            // Every row shares this label, so it is set once here rather than on each bind.
            buyButton.setText(ArbChatApplication.getResString(R.string.choose_this_pair));
        }
    }

    public OnProductListenter listener;

    public interface OnProductListenter {
        void onUse(MyMallProductBean.ProductsBean productsBean);
        void onPreview(MyMallProductBean.ProductsBean productsBean);
    }
}
