/*
 * Supplies the country ViewPager2 with one CountryPartyListFragment page per country in the list
 * that showTabs passes in. Each page gets its country id under "extra_country_id", the key that
 * CountryPartyListFragment.onCreate reads.
 */
package com.quavovo.hsing.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.quavovo.hsing.model.CountryParty;

import java.util.ArrayList;
import java.util.List;

class CountryPartyFragment$3 extends FragmentStateAdapter {
    /**
     * Holds the copy made in showTabs, not countryList itself, so later changes to countryList
     * don't alter the page count until a new adapter is set.
     */
    private final List countries;

    @Override
    public final int getItemCount() {
        return this.countries.size();
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    @NonNull
    public final Fragment createFragment(int i) {
        String countryId = ((CountryParty.ListBean) this.countries.get(i)).getCountry_id();
        CountryPartyListFragment fragment = new CountryPartyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_country_id", countryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public CountryPartyFragment$3(Fragment fragment, ArrayList arrayList) {
        super(fragment);
        this.countries = arrayList;
    }
}
