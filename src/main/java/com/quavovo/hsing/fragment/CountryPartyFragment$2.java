/*
 * Handles the reply to the country-list request that CountryPartyFragment.loadCountryList sends. A
 * successful reply with a non-null list is copied into the fragment's countryList, and then
 * showTabs builds the pager tabs from it. Failures are ignored, so countryList stays empty and the
 * next loadCountryList call fetches again.
 */
package com.quavovo.hsing.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.model.CountryParty;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

class CountryPartyFragment$2 extends OnHttpsListener<BaseRes<CountryParty>> {
    private final CountryPartyFragment fragment;

    @Override
    public final void onResult(int id, @NonNull BaseRes<CountryParty> res, int statusCode, @Nullable Object extra) {
        BaseRes<CountryParty> baseRes = res;
        if (baseRes.isSuccess()) {
            Object data = baseRes.response_data;
            // A missing payload or list ends here without touching the fragment.
            if (data != null && ((CountryParty) data).getList() != null) {
                CountryPartyFragment fragment = this.fragment;
                // The response is dropped once the fragment is inactive or the tab mediator is attached.
                if (!fragment.tabMediator.isAttached() && fragment.isActive()) {
                    List<CountryParty.ListBean> list = baseRes.response_data.getList();
                    // An empty list leaves countryList as it was, but showTabs still runs; with
                    // nothing cached this builds a pager with no pages.
                    if (list != null && !list.isEmpty()) {
                        fragment.countryList.clear();
                        fragment.countryList.addAll(list);
                    }
                    fragment.showTabs();
                }
            }
        }
    }

    @Override
    public final void onFailure(int id, String msg, int statusCode, @Nullable Object extra) {
    }

    public CountryPartyFragment$2(CountryPartyFragment fragment) {
        this.fragment = fragment;
    }
}
