/*
 * Declares a pager adapter on FragmentStatePagerAdapter, with a protected constructor and final
 * overrides for the item and count methods.
 */
package com.quavovo.hsing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    protected ImagePagerAdapter() {
        super(null);
    }

    @Override
    public final Fragment getItem(int position) {
        throw null;
    }

    @Override
    public final int getCount() {
        throw null;
    }
}
