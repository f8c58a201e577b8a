/*
 * Handles a gift-hide response; all of its work is in onTransformRes. After the base class turns
 * the response into a BaseRes, each item in response_data.hide goes to
 * GiftRes.instance.downloadGiftItem. onResult and onFailure do nothing.
 */
package com.quavovo.hsing.utils;

import com.telletor.gift.GiftRes;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.GiftHideRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

import okhttp3.Response;

import org.json.JSONException;

class GiftHideListener extends OnHttpsListener<BaseRes<GiftHideRes>> {
    @Override
    public void onResult(int id, BaseRes<GiftHideRes> res, int reqId, Object arg) {
    }

    @Override
    public void onFailure(int id, String msg, int reqId, Object arg) {
    }

    @Override
    public Object onTransformRes(Response composedRes) throws InterruptedException, JSONException {
        BaseRes<GiftHideRes> res = (BaseRes<GiftHideRes>) super.onTransformRes(composedRes);
        // Only a successful response with data is scanned, and a null hide list is skipped. The
        // parsed result is returned unchanged in every case.
        if (res.isSuccess() && null != res.response_data) {
            List<FriendsSongMenuGiftItem> gifts = res.response_data.hide;
            if (null != gifts) {
                for (FriendsSongMenuGiftItem item : gifts) {
                    GiftRes.instance.downloadGiftItem(item);
                }
            }
        }
        return res;
    }
}
