/*
 * Pager adapter that serves pages from a fragment list and takes its page count from a parallel
 * title list. In right-to-left layouts the fragment order is mirrored so the first tab sits at the
 * visual start.
 */
package com.quavovo.hsing.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RoomTypeFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must have the same size as `fragments`, because `getCount` uses this list while `getItem`
     * indexes into the other.
     */
    public final List titles;
    public final List fragments;

    public RoomTypeFragmentPagerAdapter(FragmentManager fm, ArrayList titles, ArrayList fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override 
    public final Parcelable saveState() {
        // Returning null means this adapter saves no fragment states when the pager saves its
        // state.
        return null;
    }

    @Override public final Fragment getItem(int position) {
        // `Utils.isRtlLayout` is checked on every call. For example, with 3 fragments in RTL,
        // position 0 returns `fragments[2]` and position 2 returns `fragments[0]`.
        return !Utils.isRtlLayout() ? (Fragment) fragments.get(position) : (Fragment) this.fragments.get(fragments.size() - 1 - position);
    }
    
    @Override 
    public final int getCount() {
        return titles.size();
    }
}
