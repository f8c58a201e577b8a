/*
 * Receives one page of country rooms requested by CountryPartyListFragment.loadPage. It carries
 * the offset the page was requested at, so onRoomListLoaded can tell whether the reply is still
 * the expected one. A network failure, or an exception while the reply is applied, marks the
 * adapter's load-more as failed.
 */
package com.quavovo.hsing.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

class CountryPartyListFragment$2 extends OnHttpsListener<BaseRes<List<HotRoomItem>>> {
    private final CountryPartyListFragment fragment;
    /**
     * The start offset sent with the request, compared with fragment.offset to drop stale replies.
     */
    private final int page;

    @Override
    public final void onFailure(int id, String msg, int statusCode, @Nullable Object extra) {
        this.fragment.adapter.loadMoreFail();
    }

    @Override
    public final void onResult(int id, @NonNull BaseRes<List<HotRoomItem>> res, int statusCode, @Nullable Object extra) {
        BaseRes<List<HotRoomItem>> baseRes = res;
        CountryPartyListFragment fragment = this.fragment;
        // Responses arriving after the fragment is inactive are dropped. Exceptions in
        // onRoomListLoaded, such as from a null response_data, mark load-more as failed.
        if (fragment.isActive()) {
            try {
                CountryPartyListFragment.onRoomListLoaded(fragment, baseRes.response_data, this.page);
            } catch (Exception ignore) {
                fragment.adapter.loadMoreFail();
            }
        }
    }

    public CountryPartyListFragment$2(CountryPartyListFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }
}
