package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Result of the product list request. A non-200 code, a failed status or a parse error leaves the
 * adapter unchanged.
 */
class VehicleStoreFragment$13 implements HttpsUtils.OnHttpsRequestListener {
    public final VehicleStoreFragment fragment;

    public VehicleStoreFragment$13(VehicleStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int i, Object obj, int i2, Object obj2) {
        if (i == 200) {
            try {
                JSONObject jSONObject = new JSONObject((String) obj);
                if (JSONUtil.hasStatusWithoutCode(jSONObject)) {
                    List<MallProductBean.ProductsBean> productList = ((MallProductBean) JsonParser.parseFromString(MallProductBean.class,
                            JSONUtil.getResponseData(jSONObject).toString())).getProducts();
                    // A null list changes nothing. An empty list replaces the data, and nothing is
                    // selected.
                    if (productList != null) {
                        if (productList.size() > 0) {
                            // Marked before replaceData so the first bind already shows it
                            // selected. onSelectClick then sets the buttons and selectedProduct.
                            productList.get(0).setSelect(true);
                        }
                        fragment.storeAdapter.replaceData(productList);
                        // 默认选中第一个
                        if (productList.size() > 0) {
                            fragment.onSelectClick(0);
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
