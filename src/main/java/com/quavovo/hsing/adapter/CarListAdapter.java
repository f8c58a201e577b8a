/*
 * Shows owned cars as cards with a front image, a name and a remaining-time badge. The badge shows
 * whole days left, with a partial last day rounded up to one, or an expired label on a different
 * background when no days or hours remain. After binding, each card's height container gets a top
 * padding of 3% of its measured height.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.CarListItem;
import com.quavovo.hsing.utils.Utils;

public class CarListAdapter extends BaseRecyAdapter<CarListItem.ProductsBean, BaseViewHolder> {


    @Override
    public final BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_car, parent, false);
        return new CarListViewHolder(v);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {

        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // The item arrives as Object and must be a ProductsBean, or the cast throws.
        final CarListItem.ProductsBean carListItem = (CarListItem.ProductsBean) item;
        final CarListViewHolder carViewHolder = (CarListViewHolder) baseViewHolder;
        ImageLoader.getInstance().displayImage(carListItem.getUrl_front(), carViewHolder.carImage);
        String carCommodityName = carListItem.getName();
        carViewHolder.nameText.setText(carCommodityName);

        int carDays = carListItem.getLeftday();
        TextView countText = carViewHolder.countText;
        // Example: leftday 0 and lefthour 5 takes this branch and shows 1 day, while leftday 0 and
        // lefthour 0 shows the expired label.
        if (carDays > 0 || carListItem.getLefthour() > 0) {
            int showDays = carListItem.getLeftday() > 0 ? carListItem.getLeftday() : 1;
            countText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.car_leftday), showDays));
            countText.setBackgroundResource(R.drawable.shape_car_count_bg);
        } else {
            countText.setText(ArbChatApplication.getResString(R.string.kroom_lucky_expired));
            countText.setBackgroundResource(R.drawable.shape_car_expired_bg);
        }

        // Posted to run later on the view's message queue, when the layout has normally been
        // measured; read at bind time the measured height could still be 0.
        carViewHolder.heightLayout.post(new Runnable() {
            @Override
            public void run() {
                float heightPercent = 0.03f;
                // Example: a 200 px tall layout gets (int)(200 * 0.03) = 6 px; setPadding replaces
                // earlier padding, so rebinding does not add it up.
                int topMargin = (int) (carViewHolder.heightLayout.getMeasuredHeight() * heightPercent);
                carViewHolder.heightLayout.setPadding(0, topMargin, 0, 0);
            }
        });

    }

    public class CarListViewHolder extends BaseViewHolder {

        public final ImageView carImage;
        public final RelativeLayout heightLayout;
        public final TextView countText;
        public final TextView nameText;

        public CarListViewHolder(View v) {
            super(v);
            this.carImage = (ImageView) v.findViewById(R.id.iv_car);
            this.heightLayout = (RelativeLayout) v.findViewById(R.id.rl_height);
            this.countText = (TextView) v.findViewById(R.id.tv_car_count);
            this.nameText = (TextView) v.findViewById(R.id.tv_car_name);
            TextView tv_car_desc = (TextView) v.findViewById(R.id.tv_car_desc);
        }
    }
}
