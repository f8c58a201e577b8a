/*
 * View delegate for the country picker: it inflates act_country_code, looks up the list and fail
 * view in initWidget, and lets the presenter switch to the no-network state.
 */
package com.quavovo.hsing.activity.mvp;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.kymjs.frame.view.AppDelegate;
import com.telletor.ar.R;
import com.quavovo.hsing.views.NoDataView2;

public class CountryCodeDelegate extends AppDelegate {

    public  ListView listView;
    public  NoDataView2 loadFailView;

    @Override
    public final void initWidget() {
        listView = (ListView) get(R.id.listview);
        loadFailView = (NoDataView2) get(R.id.load_fail_view);
    }

    @Override
    public final int getRootLayoutId() {
        return R.layout.act_country_code;
    }

    @Override
    public final Toolbar getToolbar() {
        return (Toolbar) get(R.id.real_tool_bar);
    }


    /**
     * Acts only when the fail view exists and is not already visible, so repeated calls do not run
     * showNoNetwork again.
     */
    public final void showLoadFailView(){
        if (loadFailView != null && loadFailView.getVisibility() != View.VISIBLE) {
            loadFailView.setVisibility(View.VISIBLE);
            loadFailView.showNoNetwork();
        }
    }
}
