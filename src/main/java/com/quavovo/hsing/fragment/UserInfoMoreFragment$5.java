/*
 * Fills the car section of the profile header from the car list response. When the count is
 * positive, it shows at most four cars and a formatted total; otherwise it shows the no-data text.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.CarListItem;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

class UserInfoMoreFragment$5 extends OnHttpsListener<BaseRes<CarListItem>> {
    public UserInfoMoreFragment$5(UserInfoMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(int actionId, String error, int flag, Object params) {

    }

    @Override
    public final void onResult(int resCode, BaseRes<CarListItem> carBaseResponse, int requestCode, Object tag) {
        CarListItem response_data = carBaseResponse.response_data;

        if (response_data != null) {
            int count = response_data.getCount();

            // The count comes from the response field, not from the list length, so the title can
            // report more cars than the grid displays.
            if (count > 0) {
                fragment.carCountText.setVisibility(View.VISIBLE);
                fragment.carRecycler.setVisibility(View.VISIBLE);
                fragment.carNoDataText.setVisibility(View.GONE);
                String text = Utils.formatArgs(ArbChatApplication.getResString(R.string.car_count), count);
                fragment.carTitle.setText(text);

                // Both branches leave at most four products in the response: six products become
                // the first four, and three stay all three. The adapter call below applies the
                // same cap again.
                if (response_data.getProducts().size() >= 4) {
                    response_data.setProducts(response_data.getProducts().subList(0, 4));
                } else {
                    response_data.setProducts(response_data.getProducts().subList(0, response_data.getProducts().size()));
                }
                fragment.carAdapter.replaceData(response_data.getProducts().size() >= 4 ? response_data.getProducts().subList(0, 4) : response_data.getProducts());
            } else {
                fragment.carCountText.setVisibility(View.GONE);
                fragment.carRecycler.setVisibility(View.GONE);
                fragment.carNoDataText.setVisibility(View.VISIBLE);
            }
        }


        // A null response_data skips all of the above and leaves the earlier views and adapter
        // data as they were.
        fragment.carLayout.setVisibility(fragment.carAdapter.getListSize() == 0 ? View.INVISIBLE : View.VISIBLE);
    }
    public final UserInfoMoreFragment fragment;

}
