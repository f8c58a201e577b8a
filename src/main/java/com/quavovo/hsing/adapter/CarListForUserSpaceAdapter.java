/*
 * Shows a user's cars as images only: each holder is built from the item_iv_car layout through
 * BaseViewHolder, and binding loads the product's front image URL into the iv_gift view.
 */
package com.quavovo.hsing.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.model.CarListItem;

public class CarListForUserSpaceAdapter extends BaseRecyAdapter<CarListItem.ProductsBean, BaseViewHolder> {


    @Override
    public final BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.item_iv_car);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {

        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // The item arrives as Object and must be a ProductsBean, or the cast throws.
        CarListItem.ProductsBean carListItem = (CarListItem.ProductsBean) item;

        ImageView gift_car = (ImageView) baseViewHolder.findView(R.id.iv_gift);
        ImageLoader.getInstance().displayImage(carListItem.getUrl_front(), gift_car);
    }

}
