/*
 * Builds each tab of the country TabLayout as a custom TextView when the TabLayoutMediator creates
 * tabs. The label is the name of the country at the tab's position in countryList. The text is
 * white while selected and party_country_tab_color otherwise, over the selected_party_country
 * background.
 */
package com.quavovo.hsing.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telletor.ar.R;
import com.quavovo.hsing.model.CountryParty;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

class CountryPartyFragment$4 implements TabLayoutMediator.TabConfigurationStrategy {
    final CountryPartyFragment fragment;

    @Override
    public final void onConfigureTab(@NonNull TabLayout.Tab tab, int i) {
        CountryPartyFragment fragment = this.fragment;
        // Works on a snapshot of countryList; a position past its end leaves the tab without text
        // instead of throwing.
        List arrayList = new ArrayList(fragment.countryList);
        TextView textView = new TextView(fragment.getActivity());
        // State sets are matched in order: the first matches selected tabs and the empty set
        // matches all others, so swapping them would make every tab use the second colour.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]}, new int[]{Color.WHITE, fragment.getColor2(R.color.party_country_tab_color)});
        int size = arrayList.size();
        if (size > 0 && i < size) {
            textView.setText(((CountryParty.ListBean) arrayList.get(i)).getName());
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(colorStateList);
        textView.setBackgroundResource(R.drawable.selected_party_country);
        textView.setIncludeFontPadding(false);
        // 16dp of horizontal and 4dp of vertical padding, converted to pixels.
        textView.setPadding(ViewUtil.dp2px(16.0f), ViewUtil.dp2px(4.0f), ViewUtil.dp2px(16.0f), ViewUtil.dp2px(4.0f));
        tab.setCustomView(textView);
    }

    public CountryPartyFragment$4(CountryPartyFragment fragment) {
        this.fragment = fragment;
    }
}
