package com.quavovo.hsing.utils;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class RTLSupportedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    /** The fragments this ViewPager displays */
    public final ArrayList<Fragment> fragments;
    
    /** The fragments in the order the pages are displayed (reversed in RTL layouts) */
    public final ArrayList<Fragment> displayFragments = new ArrayList<>();
    
    /**
     * Basic constructor
     *
     * @param fm        The FragmentManager
     * @param fragments Collection of fragments that the page will contain
     */
    public RTLSupportedFragmentStatePagerAdapter(@NonNull FragmentManager fm, @NonNull ArrayList<? extends Fragment> fragments) {
        super(fm);
        this.fragments = (ArrayList<Fragment>) fragments;
        
        // Copied so that reversing for RTL never reorders the caller's list.
        this.displayFragments.addAll(fragments);
        if (Utils.isRtl()) {
            Collections.reverse(this.displayFragments);
        }
    }
    
    @Override
    public Fragment getItem(int position) {
        // Uses display order: in RTL, position 0 is the last fragment of the source list.
        return displayFragments.get(position);
    }
    
    @Nullable
    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState below restores nothing.
        return null;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) { }
    
    @Override
    public int getCount() {
        return displayFragments.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
    
    @Override
    public void notifyDataSetChanged() {
        // Rebuilt from the live source list first, so getCount() and getItem() show its current contents when
        // super.notifyDataSetChanged() runs.
        displayFragments.clear();
        displayFragments.addAll(fragments);
        if (Utils.isRtl()) {
            Collections.reverse(this.displayFragments);
        }

        super.notifyDataSetChanged();
    }
}
