/*
 * Handles the reply to the browsed-moments report that
 * FollowDynamicListFragment.sendBrowseUsidsRequest sends.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.utils.net.HttpsUtils;

class BrowseUsidsCallback implements HttpsUtils.OnHttpsRequestListener {
    public final FollowDynamicListFragment fragment;

    public BrowseUsidsCallback(FollowDynamicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int code, Object response, int requestId, Object extra) {
        String result = (String) response;
        // Runs for any code or response: the pending set is emptied and the refresh spinner
        // stopped.
        fragment.pendingBrowseUsids.clear();
        fragment.refreshLayout.setRefreshing(false);
    }
}
