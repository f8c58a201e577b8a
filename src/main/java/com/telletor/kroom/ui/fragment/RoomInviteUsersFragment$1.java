/*
 * Handles each page of the online-user list requested by RoomInviteUsersFragment.loadUsers and
 * appends the users to the invite adapter. An empty page tells the adapter to stop loading more. A
 * code other than 200 shows a no-network toast, and JSON errors are only printed.
 */
package com.telletor.kroom.ui.fragment;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class RoomInviteUsersFragment$1 implements HttpsUtils.OnHttpsRequestListener {

    public final RoomInviteUsersFragment fragment;

    public RoomInviteUsersFragment$1(RoomInviteUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, Object data, int reqCode, Object obj) {
        String res = (String) data;
        if(code == 200) {
            try {
                JSONObject json = new JSONObject(res);
                // Without a success status nothing changes, and the adapter's load-more state is
                // left as it was.
                if(JSONUtil.hasStatusWithoutCode(json)) {
                    JSONObject jsonObject = JSONUtil.getResponseData(json);
                    List<NewUserInfo> userInfos = NewUserInfo.parseFormJson(jsonObject.getJSONArray("users"));
                    // Load-more stays enabled only while pages keep returning users.
                    if(userInfos.size() == 0) {
                        fragment.userAdapter.finishLoadMore(false);
                    } else {
                        fragment.userAdapter.finishLoadMore(true);
                    }
                    // Appends, because loadUsers has already cleared the adapter for the first
                    // page.
                    fragment.userAdapter.addData(userInfos);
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
