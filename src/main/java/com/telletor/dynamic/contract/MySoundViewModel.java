/*
 * Loads one user's timeline page by page through the inherited load-more handlers. For the
 * logged-in user's own profile only, it also asks the server how many uploads are under review and
 * exposes the answer through censorStatus. A published item that arrives with its censor flag set
 * is pushed to the top of the current list.
 */
package com.telletor.dynamic.contract;

import androidx.lifecycle.MutableLiveData;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySoundViewModel extends DynamicLoadMoreViewModel {
    /**
     * Must be set before loadDatas or refreshCensorStatus is called. It is sent as the touid
     * parameter and compared with the logged-in uid.
     */
    public String userId;

    public final void refreshCensorStatus() {
        ArbChatApplication app = ArbChatApplication.instance;
        // Returns early on any other user's profile: the request goes out only when the parsed
        // userId equals the current uid.
        if (app.getUid() != Utils.parseIntSafe(userId)) return;
        HashMap<String, Object> map = ApiUtils.createRequestMap("bottle.getCensorIngUSongCnt");
        HttpsUtils.getWithListener(map, new MySoundViewModel$2(this));
    }

    @Override
    public final void loadDatas(boolean loadMore, int start) {
        HashMap<String, Object> map = ApiUtils.createRequestMap("bottle.getUserTimelineExNew");
        map.put("touid", userId);
        // start is sent as the paging offset and is also given to postWithListener next to the
        // callback, which carries the load-more flag.
        map.put("start", start);
        HttpsUtils.postWithListener(map, start, new MySoundViewModel$1(this, loadMore));
    }

    /**
     * In the code shown, only MySoundViewModel$2 writes this value; it stays unset until a valid
     * numeric count has arrived.
     */
    public final MutableLiveData<Boolean> censorStatus = new MutableLiveData<>();

    @Override
    public final void onPublished(boolean censor, DynamicItem item) {
        if (censor && item != null) {
            List<DynamicItem> list = mDatas.getValue();
            // When nothing has been loaded yet, a new list is created so that the published item
            // can still be shown.
            if (list == null) list = new ArrayList<>();
            list.add(0, item);
            // The list is changed in place; setValue is what notifies observers of the insertion
            // at index 0.
            mDatas.setValue(list);
        }
    }
}
