/*
 * Lets the user pick a single country from a list the server provides, then submits it. Each time
 * the fragment becomes visible it requests "user.getCountryConfig" and replaces the adapter data
 * with the result; a transport failure calls finish(). Tapping a row makes it the only selected
 * item and enables the next button. That button posts "user.setCountry" with the selected cc and
 * opens CompleteBasicInformationActivity only if the reply's envelope and its boolean payload are
 * both true and the fragment is still active.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.account.entity.CountryAreaRes;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.CompleteBasicInformationActivity;
import com.quavovo.hsing.adapter.SelectCountryAdapter;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.HashMap;
import java.util.List;

import unnamed.ComposeUtilsKt;

public class SelectCountryFragment extends BasicLazyLoadFragment implements BaseRecyAdapter.OnItemClickListener {
    public RecyclerView recyclerView;
    public SelectCountryAdapter adapter;
    public TextView nextButton;
    /**
     * Null until a row is tapped. It is not cleared when the list is reloaded, so it may point to
     * an item from an earlier list.
     */
    public CountryAreaRes selectedCountry;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.fragment_select_country, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_select_country);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        adapter = new SelectCountryAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        TextView titleView = view.findViewById(R.id.tv_select_country);

        // The title view and the select_country string go into the chained lookup; the view it
        // returns is the next button, whose text is then overwritten with next_step1.
        nextButton = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.select_country, titleView, view, R.id.tv_next_step);
        nextButton.setText(ArbChatApplication.getResString(R.string.next_step1));
        // Disabled until onItemClick sets a selection, which is what makes selectedCountry
        // non-null on click.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with nothing selected sends no request, but it is still tracked below.
                if (selectedCountry != null) {
                    showLoading();
                    String url = Constants.indexUrl;
                    String cc = selectedCountry.getCc();
                    HashMap<String, Object> map = ApiUtils.createRequestMap("user.setCountry");
                    map.put("cc", cc);
                    HttpsUtils.postWithCode(url, map, 0, new OnHttpsListener<BaseRes<Boolean>>() {
                        @Override
                        public void onResult(int code, BaseRes<Boolean> res, int id, Object obj) {
                            hideKeyboard();
                            // Success needs two levels: the envelope's isSuccess and a true
                            // response_data. A true envelope with a false payload does nothing
                            // beyond hiding the keyboard.
                            boolean success = res.isSuccess();
                            if (success) {
                                success = res.response_data;
                                if (success) {
                                    // The reply can arrive after the fragment has gone, so the
                                    // activity is started only while isActive() is true.
                                    if (isActive()) {
                                        Intent intent = new Intent(getActivity(), CompleteBasicInformationActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String message, int id, Object obj) {
                            hideKeyboard();
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public final void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        // The loop sets isSelect on the tapped row and clears it on every other row, which keeps a
        // single selection. For example, tapping position 2 after position 0 leaves row 0 false
        // and row 2 true. notifyDataSetChanged then redraws all rows.
        for (int i = 0; i < this.adapter.getListSize(); i++) {
            CountryAreaRes data = (CountryAreaRes) this.adapter.getItem(i);
            if (i == position) {
                selectedCountry = data;
                data.isSelect = true;
                nextButton.setEnabled(true);
            } else {
                data.isSelect = false;
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {
        // The list is fetched again on every visible transition, not just the first; the selection
        // and button state are not reset.
        if (isVisibleToUser) {
            String url = Constants.indexUrl;
            HashMap<String, Object> map = ApiUtils.createRequestMap("user.getCountryConfig");
            HttpsUtils.getWithCallback(url, map, new OnHttpsListener<BaseRes<List<CountryAreaRes>>>() {
                @Override
                public void onResult(int code, BaseRes<List<CountryAreaRes>> res, int id, Object obj) {
                    boolean success = res.isSuccess();
                    if (success) {
                        // Only a successful envelope replaces the data; an unsuccessful one keeps
                        // the current list, whereas a transport failure calls finish().
                        adapter.replaceData(res.response_data);
                    }
                }

                @Override
                public void onFailure(int code, String message, int id, Object obj) {
                    finish();
                }
            });

        }
    }
}
