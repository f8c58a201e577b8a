/*
 * Gson TypeToken subclass that keeps the generic List<ReChargeItem> type for parsing
 * response_data.
 */
package com.quavovo.hsing.fragment;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.ReChargeItem;

import java.util.List;

class FirstReChargeDialogFragment$5$1 extends TypeToken<List<ReChargeItem>> {
    
    public FirstReChargeDialogFragment$5$1() {
    }
}
