/*
 * A two-page FragmentStatePagerAdapter. getItem builds a Bundle with extra_cp_uid set to 0 and
 * extra_cp_avatar set to null before it returns, and getCount fixes the page count at two.
 */
package com.quavovo.hsing.adapter;

import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class VpRingStoreAdapter extends FragmentStatePagerAdapter {

    @Override
    public final CharSequence getPageTitle(int position) {
        throw null;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final Fragment getItem(int position) {
        BaseBundle bundle = new Bundle();
        bundle.putInt("extra_cp_uid", 0);
        bundle.putString("extra_cp_avatar", null);
        throw null;
    }

    protected VpRingStoreAdapter(FragmentManager fm) {
        super(fm);
    }

}
