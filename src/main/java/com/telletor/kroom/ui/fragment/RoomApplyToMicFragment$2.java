/*
 * Parses the reply to the apply-to-mic list request, then refreshes RoomApplyToMicFragment's
 * adapter and its empty view. A code other than 200 shows a no-network toast, and JSON errors are
 * only printed.
 */
package com.telletor.kroom.ui.fragment;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoomApplyToMicUser;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class RoomApplyToMicFragment$2 implements HttpsUtils.OnHttpsRequestListener {

    public final RoomApplyToMicFragment fragment;

    public RoomApplyToMicFragment$2(RoomApplyToMicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, Object data, int reqCode, Object obj) {
        // The raw reply arrives as an Object and is cast to a string before the code is checked.
        String res = (String) data;
        if(code == 200) {
            try {
                JSONObject json = new JSONObject(res);
                // A reply without a success status leaves both the list and the empty view as they
                // were.
                if(JSONUtil.hasStatusWithoutCode(json)) {
                    JSONObject jsonObject = JSONUtil.getResponseData(json);
                    // The "list" array is turned back into a string and parsed with the token's
                    // generic type.
                    List<KRoomApplyToMicUser> userInfos = (List<KRoomApplyToMicUser>) JsonParser.parseFromStringWithType(jsonObject.getJSONArray("list").toString(), new RoomApplyToMicFragment$2$1().getType());
                    // Replaces the whole list, so applicants already handled drop off after a
                    // reload.
                    fragment.applyAdapter.replaceData(userInfos);
                    // Emptiness is judged from the adapter after the replace; for example, zero
                    // entries shows the no-one-applied icon and text.
                    if(fragment.applyAdapter.getListSize() > 0) {
                        fragment.emptyView.hide();
                    } else {
                        fragment.emptyView.showWithIconAndTextRes(R.drawable.no_one_apply, R.string.no_one_apply);
                    }
                }
            }
            catch(JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        } else {
            RCToast.showToast(fragment.getContext(), null, null, ArbChatApplication.getResString(R.string.no_net));
        }
    }
}
