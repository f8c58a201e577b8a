/*
 * HTTP callback that replaces KRoomCore.whiteListIds with the list in the response, and
 * KRoomCore$33 filters banners against that list. A null response, null data or null list leaves
 * the old ids in place, and failures are ignored.
 */
package com.telletor.kroom;

import com.quavovo.hsing.utils.net.BaseListRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

class KRoomCore$6 extends OnHttpsListener<BaseRes<BaseListRes<String>>> {

    public final KRoomCore core;

    public KRoomCore$6(KRoomCore kRoomCore) {
        this.core = kRoomCore;
    }

    public final void onResult(int i, Object obj, int i2, Object obj2) {
        BaseRes res = (BaseRes) obj;
        if (res != null) {
            if (res.response_data != null && ((BaseListRes) res.response_data).list != null) {
                // The list is cleared and then refilled, so the new list replaces the old ids
                // instead of being merged with them.
                this.core.whiteListIds.clear();
                this.core.whiteListIds.addAll(((BaseListRes) res.response_data).list);
            }
        }
    }

    public final void onFailure(int i, String str, int i2, Object obj) {
    }
}
