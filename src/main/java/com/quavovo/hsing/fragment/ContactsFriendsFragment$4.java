/*
 * Callback for a friend-list page requested by loadFriends. It hides loading and makes sure both
 * fragment lists exist. On HTTP 200 with a successful status it parses each entry into allFriends,
 * and the non-banned ones into friendList. allFriends drives the paging offset in onLoadMore,
 * while friendList is the list the adapter shows. Afterwards it sets the no-friends empty view
 * from friendList.
 */
package com.quavovo.hsing.fragment;

import com.telletor.ar.R;
import com.quavovo.hsing.model.FriendsInfo;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactsFriendsFragment$4 implements HttpsUtils.OnHttpsRequestListener {
    /**
     * Offset the page was requested at. 0 means a fresh load whose entries replace what both lists
     * held; any other value appends.
     */
    public final int startIndex;
    public final ContactsFriendsFragment fragment;


    public ContactsFriendsFragment$4(ContactsFriendsFragment contactsFriendsFragment, int i) {
        this.fragment = contactsFriendsFragment;
        this.startIndex = i;
    }

    @Override
    public final void onResult(int method, Object result, int retryTimes, Object rawRespons) {
        String responseString = (String) result;
        if (this.fragment.loadingView != null) {
            this.fragment.loadingView.hide();
        }
        // Lists are created before the status check, so the steps below can use them even when the
        // request failed.
        if (this.fragment.allFriends == null) {
            this.fragment.allFriends = new ArrayList();
        }
        if (this.fragment.friendList == null) {
            this.fragment.friendList = new ArrayList();
        }
        switch (method) {
            case 200:
                JSONObject responseObject;
                try {
                    responseObject = new JSONObject(responseString);
                    if (JSONUtil.hasStatusWithoutCode(responseObject)) {
                        if (this.startIndex == 0) {
                            this.fragment.friendList.clear();
                            this.fragment.allFriends.clear();
                        }
                        JSONArray array = JSONUtil.getResponseDataArray(responseObject);
                        for (int i = 0; i < array.length(); i++) {
                            FriendsInfo friendsInfo = FriendsInfo.parseFromJson(array.getJSONObject(i));
                            this.fragment.allFriends.add(friendsInfo);
                            // banned users are counted for paging but not shown
                            if (friendsInfo.isBanned != 1) {
                                this.fragment.friendList.add(friendsInfo);
                            }
                        }
                        if (this.fragment.adapter != null) {
                            this.fragment.adapter.notifyDataSetChanged();
                        }
                        if (this.fragment.adapter != null) {
                            // An empty page tells the adapter there is nothing more to load; any
                            // entries, even if all are banned, keep load-more enabled.
                            if (array.length() == 0) {
                                this.fragment.adapter.finishLoadMore(false);
                            } else {
                                this.fragment.adapter.finishLoadMore(true);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs for every result code, so a failed request also settles the empty view from
        // whatever friendList holds.
        if (this.fragment.emptyView != null && this.fragment.friendList != null) {
            if (this.fragment.friendList.isEmpty()) {
                this.fragment.emptyView.showWithIconAndTextRes(0, R.string.no_friends);
            } else {
                this.fragment.emptyView.hide();
            }
        }
    }
}
