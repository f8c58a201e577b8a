/*
 * Handles the mall.getMallProductV2 reply that fills the store grid. It parses the data part into
 * MallProductBean, loads the product list into the fragment's adapter, and selects the first
 * product so the bottom buttons match it.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.List;

import org.json.JSONObject;

class VehicleStoreFragment$13 implements HttpsUtils.OnHttpsRequestListener {
    public final VehicleStoreFragment fragment;

    public VehicleStoreFragment$13(VehicleStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int resCode, Object resData, int requestCode, Object tag) {
        if (resCode == 200) {
            try {
                JSONObject responseJson = new JSONObject((String) resData);
                if (JSONUtil.hasStatusWithoutCode(responseJson)) {
                    List<MallProductBean.ProductsBean> productList = JsonParser.parseFromString(MallProductBean.class,
                            JSONUtil.getResponseData(responseJson).toString()).getProducts();
                    // A null list leaves the adapter unchanged. An empty list still replaces the
                    // data, which clears the grid, but selection is skipped.
                    if (productList != null) {
                        if (productList.size() > 0) {
                            // Marks item 0 before replaceData so it renders as selected at once.
                            // onSelectClick(0) below then sets selectedProduct and the button
                            // look, and clears the flag on every other item.
                            productList.get(0).setSelect(true);
                        }
                        fragment.storeAdapter.replaceData(productList);
                        // 默认选中第一个
                        if (productList.size() > 0) {
                            fragment.onSelectClick(0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
