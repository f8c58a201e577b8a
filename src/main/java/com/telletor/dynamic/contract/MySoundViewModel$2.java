/*
 * Callback for the count of the current user's songs still under review. It sets the view model's
 * censorStatus only when the response holds a numeric censorCnt. Otherwise it leaves the previous
 * value in place.
 */
package com.telletor.dynamic.contract;

import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.Map;

class MySoundViewModel$2 extends OnHttpsListener<BaseRes<Map<String, Object>>> {
    public final MySoundViewModel model;

    public MySoundViewModel$2(MySoundViewModel model) {
        this.model = model;
    }

    /**
     * Failures are ignored, so censorStatus keeps whatever value it last had.
     */
    @Override
    public final void onFailure(int responseCode, String responseMsg, int requestId, Object object) {
    }

    @Override
    public final void onResult(int requestId, BaseRes<Map<String, Object>> result, int what, Object object) {
        if (result != null && result.response_data != null && result.response_data.get("censorCnt") != null) {
            Object count = result.response_data.get("censorCnt");
            if (count instanceof Number) {
                // Any count above zero means at least one item is pending: censorCnt 3 gives true
                // and 0 gives false. intValue truncates, so 0.9 also gives false.
                boolean hasCensoring = ((Number) count).intValue() > 0;

                this.model.censorStatus.setValue(hasCensoring);
                return;
            }
        }

    }
}
