/*
 * ListView adapter for choosing a country dialling code. Each row shows the country name and its
 * mobile code formatted through a string resource, and rows are recycled with a holder kept in the
 * root view's tag. The row layout carries its position under a keyed tag, and this adapter is
 * itself the click listener, forwarding the layout's id and that position to the supplied
 * listener.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;

public class CountryCodeAdapter  extends BaseAdapter implements View.OnClickListener {

    /**
     * Items must be Country objects, since getView casts them.
     */
    public final ArrayList countries;
    public final IAdapterViewSubViewOnClickListener listener;

    public CountryCodeAdapter(IAdapterViewSubViewOnClickListener listener, ArrayList validCountries) {
        this.countries=validCountries;
        this.listener=listener;
    }

    @Override
    public final int getCount() {
        return countries.size();
    }

    @Override
    public final Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        final CountryCodeViewHolder cacheView;
        // A fresh view gets a new holder, and a recycled one reuses the holder from its tag, so
        // the view lookups run only once per view.
        if (view == null) {
            view = LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.list_item_country_code, viewGroup, false);
            cacheView = new CountryCodeViewHolder();
            view.setTag(cacheView);
            cacheView.layout = (RelativeLayout) view.findViewById(R.id.item_country_total_layout);
            cacheView.nameText = (TextView) view.findViewById(R.id.country_name_tv);
            cacheView.codeText = (TextView) view.findViewById(R.id.country_code_tv);
        } else {
            cacheView = (CountryCodeViewHolder) view.getTag();
        }

        Country country = (Country) countries.get(position);

        cacheView.layout.setOnClickListener(this);
        // Stored under a key id so it stays apart from the plain tag, and onClick reads the same
        // key; it is reset on each bind because recycled rows change position.
        cacheView.layout.setTag(R.id.item_country_total_layout, position);
        cacheView.nameText.setText(country.name);
        String code=Utils.formatArgs(ArbChatApplication.getResString(R.string.country_code_simple_s),country.mobileCode);
        cacheView.codeText.setText(code);

        return view;
    }


    @Override
    public final void onClick(View view) {
        int vid=view.getId();
        if(vid!=R.id.item_country_total_layout)
        listener.onSubViewClick(view.getId(),(Integer)view.getTag());
        else {
            // The cast to Integer matches the boxed position stored in getView.
            listener.onSubViewClick(view.getId(),(Integer) view.getTag(R.id.item_country_total_layout));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static class CountryCodeViewHolder {
        public TextView codeText;
        public TextView nameText;
        public RelativeLayout layout;
    }
}
