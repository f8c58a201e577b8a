/*
 * Handles the first-recharge config response and rebuilds the fragment's shared state from it. On
 * HTTP 200 with no error code, it parses response_data into ReChargeItem objects. It then clears
 * and refills coinLabels and listFragments in item order, so index i of chargeItems, coinLabels,
 * the tabs and the pages all refer to the same tier. Tab titles are set first; the pager gets a
 * new adapter only while the host activity and view are alive. A JSON, cast or parsing error is
 * caught and printed, and the update stops at that point.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;

import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.model.ReChargeItem;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FirstReChargeDialogFragment$5 implements HttpsUtils.OnHttpsRequestListener {
    public final FirstReChargeDialogFragment fragment;
    
    public FirstReChargeDialogFragment$5(FirstReChargeDialogFragment fragment) {
        
        this.fragment = fragment;
    }
    
    @Override
    public void onResult(final int status, final Object response, final int action, final Object arg) {
        String responseText = (String)response;
        // Any other HTTP status does nothing, so no tabs or pages are built from this response.
        if (status == 200) {
            try {
                final JSONObject object = new JSONObject(responseText);
                final JSONObject status_object = object.getJSONObject("response_status");
                // An error is signalled by a code key inside response_status; only its absence is
                // treated as success and leads on to reading response_data.
                if (!status_object.has("code")) {
                    final JSONArray data_array = object.getJSONArray("response_data");
                    this.fragment.chargeItems = (List) JsonParser.parseFromStringWithType(data_array.toString(), new FirstReChargeDialogFragment$5$1().getType());
                    if (this.fragment.coinLabels == null) {
                        this.fragment.coinLabels = new ArrayList();
                    }
                    this.fragment.coinLabels.clear();
                    // Example: items with coins 100, 500 and 1000 give coinLabels "100", "500" and
                    // "1000", which become the three tab titles.
                    for (int i = 0; i < this.fragment.chargeItems.size(); ++i) {
                        this.fragment.coinLabels.add(this.fragment.chargeItems.get(i).getCoins() + "");
                    }
                    FirstReChargeDialogFragment.updateTabTitles(this.fragment, this.fragment.coinLabels);
                    if (this.fragment.listFragments == null) {
                        this.fragment.listFragments = new ArrayList();
                    }
                    this.fragment.listFragments.clear();
                    for (int i = 0; i < this.fragment.chargeItems.size(); ++i) {
                        ReChargeListFragment listFragment;
                        // Only the first page starts selected, which matches the pager opening at
                        // item 0 below.
                        if (i == 0) {
                            listFragment = new ReChargeListFragment();
                            listFragment.selected = true;
                        }
                        else {
                            listFragment = new ReChargeListFragment();
                            listFragment.selected = false;
                        }
                        final List giftList = this.fragment.chargeItems.get(i).getGifts();
                        listFragment.dataList = giftList;
                        // A fresh list fragment may not have built its adapter yet; in that case
                        // only dataList carries the gifts.
                        final BaseRecyAdapter adapter = listFragment.adapter;
                        if (adapter != null) {
                            adapter.replaceData(giftList);
                        }
                        this.fragment.listFragments.add(listFragment);
                    }
                    final Activity activity = this.fragment.getActivity();
                    // The pager is touched only while the activity is alive and this fragment
                    // still has a view, since the response can arrive after the dialog was closed.
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && this.fragment.getView() != null && !this.fragment.isDetached()) {
                        // Setting the offscreen limit to the page count keeps every page's
                        // fragment alive, so updateSelectedFragment can reach each backgroundView.
                        this.fragment.viewPager.setOffscreenPageLimit(this.fragment.listFragments.size());
                        this.fragment.viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(this.fragment.getChildFragmentManager(), this.fragment.listFragments));
                        this.fragment.viewPager.setCurrentItem(0);
                        // The tab follows the pager's current item, which is 0 after the reset
                        // above.
                        this.fragment.tabLayout.setCurrentTab(this.fragment.viewPager.getCurrentItem());
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
