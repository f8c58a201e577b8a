/*
 * Country and zone picker screen. On setup it binds an empty list to the adapter, registers itself
 * with the CountryManager singleton's listeners and calls loadCountries. loadCountries parses a
 * cached JSON file and reports the result through onCountryListRefreshed. That callback shows any
 * cached entries, then starts a network request with the manager passed in. onCountryListReady
 * replaces the shown list when it reports success. Tapping a row returns the chosen Country as the
 * activity result, and onDestroy unregisters.
 */
package com.quavovo.hsing.activity.mvp;

import android.content.Intent;
import android.view.View;

import com.kymjs.frame.presenter.ActivityPresenter;
import com.kymjs.frame.view.IDelegate;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.CountryCodeAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.CountryManager;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CountryCodeAct extends ActivityPresenter<CountryCodeDelegate>
        implements View.OnClickListener,IAdapterViewSubViewOnClickListener, CountryManager.ICountryCallback {

    /**
     * Backing list shared with the adapter; it is changed in place (clear, then addAll) so the
     * adapter keeps seeing the same reference.
     */
    public ArrayList countries;
    public CountryCodeAdapter adapter;
    /**
     * True when the last cache read parsed at least one entry; onCountryListReady uses it to keep
     * the cached list on screen instead of the fail view when a later load fails.
     */
    public boolean fromCache;



    @Override
    public final void bindEvenListener() {
        ToolBarUtil.setBackButtonByRes(toolbar, this, R.string.select_country_zone, navigationListener);

        viewDelegate.get(R.id.load_fail_view).setOnClickListener(this);
        viewDelegate.loadFailView.setOnClickListener(this);

        // Created before loadCountries runs, so callbacks fired during that call find both the
        // list and the adapter ready.
        countries = new ArrayList<>();
        adapter = new CountryCodeAdapter(this, countries);
        viewDelegate.listView.setAdapter(adapter);

        // Adding only when absent keeps this activity from being notified twice; it must happen
        // before loadCountries, which walks the listeners in the same call.
        ArrayList callbacks = CountryManager.getInstance().listeners;
        if (!callbacks.contains(this)) {
            callbacks.add(this);
        }
        loadCountries();
    }



    @Override
    public final IDelegate createDelegate() {
        return new CountryCodeDelegate();
    }



    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the no-data root id triggers a reload; every click is tracked either way.
        switch (view.getId()) {
            case R.id.no_data_root_layout:
                loadCountries();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }



    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes this activity from the singleton's listener list so no later callback reaches it
        // after destruction.
        CountryManager.getInstance().listeners.remove(this);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public final void onAdapterClick() {

    }

    @Override
    public final void onSubViewClick(int resId, int position) {
        // position indexes countries, the same list the adapter was built on, so it matches the
        // row that was tapped.
        Country country = (Country) countries.get(position);
        switch (resId) {
            case R.id.item_country_total_layout:
                // Reuses the launching Intent to carry the chosen Country under "country",
                // returned with result code 2, so the caller has to check for that code.
                Intent intent = getIntent();
                intent.putExtra("country", country);
                setResult(2, intent);
                finish();
                break;
        }
    }


    public final void loadCountries() {
        // Offline, the cache is not read at all: the fail view and a network tip are shown and no
        // callback fires.
        if (NetUtil.isNetworkConnected()) {
            RcProgressDialog.show(this);
            CountryManager manager = CountryManager.getInstance();
            // Read the cached country list and hand it to every registered callback
            File file = new File(FileUtil.downloadPath(), "country_list_new");
            ArrayList list = new ArrayList<>();
            // success turns true only inside the loop, so a missing file or an empty array reports
            // false with an empty list. A file with 3 entries gives 3 list items, while the map
            // holds one entry per distinct code because a later duplicate overwrites an earlier
            // one.
            boolean success = false;
            if (file.exists()) {
                try {
                    JSONArray array = new JSONArray(FileUtil.readFile(file));
                    if (array.length() > 0) {
                        HashMap countryMap = manager.countryMap;
                        // The manager's shared map is cleared only when the file has entries, so
                        // an empty cache leaves the previous map untouched.
                        countryMap.clear();
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            success = true;
                            Country country = Country.parseCountryFromJson(array.getJSONObject(i));
                            list.add(country);
                            countryMap.put(country.code, country);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (CountryManager.ICountryCallback callback : manager.listeners) {
                callback.onCountryListRefreshed(success, list);
            }
            // Pending callbacks get this result once and are then cleared; registered listeners
            // stay and are notified on every load.
            ArrayList pendingCallbacks = manager.pendingCallbacks;
            for (CountryManager.ICountryCallback callback : (ArrayList<CountryManager.ICountryCallback>) pendingCallbacks) {
                callback.onCountryListRefreshed(success, list);
            }
            pendingCallbacks.clear();
        } else {
            viewDelegate.showLoadFailView();
            RCToast.showMessageRes(ArbChatApplication.instance,
                    R.string.net_is_invalid_tip);
        }
    }




    @Override
    public final void onCountryListRefreshed(boolean success, ArrayList list) {
        // Closes the dialog that loadCountries opened and hides a fail view left over from an
        // earlier offline attempt.
        RcProgressDialog.dismiss();
        if (viewDelegate.loadFailView != null && viewDelegate.loadFailView.getVisibility() != View.GONE) {
            viewDelegate.loadFailView.setVisibility(View.GONE);
        }
        fromCache = success;
        // Example: a cache of 5 entries is shown at once with no second dialog. An empty or unread
        // cache leaves the list as it was and shows a message dialog while the request runs.
        boolean needRefresh = true;
        if (success && list.size() > 0) {
            countries.clear();
            countries.addAll(list);
            adapter.notifyDataSetChanged();
            needRefresh = false;
        }
        if (needRefresh) {
            RcProgressDialog.showWithMessage(this, null, true);
        }

        // The network request is sent after every refresh callback, whatever the cache result,
        // with the manager passed as its handler.
        if (NetUtil.isNetworkConnected()) {
            CountryManager manager = CountryManager.getInstance();
            HashMap params = new HashMap<>();
            HttpsUtils.request(Constants.API_URL, "countryZone.getZonelist", HttpsUtils.HttpMethod.GET, params, manager, 1, 17);
        } else {
            viewDelegate.showLoadFailView();
            RCToast.showMessageRes(ArbChatApplication.instance,
                    R.string.net_is_invalid_tip);
        }
    }

    @Override
    public final void onCountryListReady(boolean success, ArrayList list) {
        RcProgressDialog.dismiss();
        if (success) {
            countries.clear();
            countries.addAll(list);
            adapter.notifyDataSetChanged();
        } else if (!fromCache) {
            viewDelegate.showLoadFailView();
        }
    }
}
