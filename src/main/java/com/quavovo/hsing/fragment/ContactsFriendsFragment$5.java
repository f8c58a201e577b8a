/*
 * Callback for the nickname search started from the Enter key. On HTTP 200 with a successful
 * status it snapshots the current friend list into friendListBackup, then replaces friendList with
 * the search hits. afterTextChanged later restores that snapshot when the box is cleared, and a
 * non-empty backup is also what makes onLoadMore stop paging during a search. Empty results show a
 * can't-find-friend message instead of the no-friends one.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.telletor.ar.R;
import com.quavovo.hsing.model.FriendsInfo;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactsFriendsFragment$5 implements HttpsUtils.OnHttpsRequestListener {
    public final ContactsFriendsFragment fragment;


    public ContactsFriendsFragment$5(ContactsFriendsFragment contactsFriendsFragment) {
        this.fragment = contactsFriendsFragment;
    }

    @Override
    public final void onResult(int method, Object result, int retryTimes, Object rawRespons) {
        JSONObject responseObject;
        String responseString = (String) result;
        // A response that arrives after onDestroy finds the views and lists released.
        if (this.fragment.loadingView == null) {
            return;
        }
        this.fragment.loadingView.hide();
        switch (method) {
            case 200:
                try {
                    responseObject = new JSONObject(responseString);
                    if (JSONUtil.hasStatusWithoutCode(responseObject)) {
                        // keep the full friend list so it can be restored when the search is cleared
                        if (this.fragment.friendListBackup.size() == 0) {
                            this.fragment.friendListBackup.addAll(this.fragment.friendList);
                        }
                        // The list is cleared before parsing, so a JSONException part way through
                        // leaves only the hits parsed so far.
                        this.fragment.friendList.clear();
                        JSONArray array = JSONUtil.getResponseDataArray(responseObject);
                        for (int i = 0; i < array.length(); i++) {
                            this.fragment.friendList.add(FriendsInfo.parseFromJson(array.getJSONObject(i)));
                        }
                        // Fewer than 20 hits stops load-more. For example, 7 hits calls
                        // finishLoadMore(false), while exactly 20 leaves it as it was.
                        if (array.length() < 20 && this.fragment.adapter != null) {
                            this.fragment.adapter.finishLoadMore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                break;
        }
        // Refreshes the adapter for every result code, since friendList may have been changed
        // above.
        if (this.fragment.adapter != null) {
            this.fragment.adapter.notifyDataSetChanged();
        }
        // The empty view is made visible with the no_friend icon and the search text set directly,
        // rather than through showWithIconAndTextRes.
        if (this.fragment.emptyView != null && this.fragment.friendList != null) {
            if (this.fragment.friendList.isEmpty()) {
                this.fragment.emptyView.setVisibility(View.VISIBLE);
                this.fragment.emptyView.setNoDataText(R.string.cant_find_friend);
                this.fragment.emptyView.setVisibility(View.VISIBLE);
                this.fragment.emptyView.iconView.setBackgroundResource(R.drawable.no_friend);
                this.fragment.emptyView.textView.setText(this.fragment.emptyView.noDataText);
                return;
            }
            this.fragment.emptyView.setVisibility(View.INVISIBLE);
        }
    }
}
