/*
 * Pages through a list of image paths, with one fragment per path. ViewPager2's
 * FragmentStateAdapter asks for fragments by position. Each one is an AlbumDetailFragment whose
 * arguments carry the path under "extra_image_data", and the page count is the list size.
 */
package com.quavovo.hsing.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.quavovo.hsing.fragment.AlbumDetailFragment;

import java.util.ArrayList;

public class MomentImagePagerAdapter extends FragmentStateAdapter {

    public OnItemClickListener itemClickListener;
    public final ArrayList imagePaths;


    public MomentImagePagerAdapter(FragmentActivity fragmentActivity, ArrayList imagePaths) {
        super(fragmentActivity);
        this.imagePaths = imagePaths;
    }

    @Override
    public Fragment createFragment(int position) {
        // imagePaths is a raw list, so every element must be a String. Any other element makes
        // this cast throw when its page is created.
        String position1 = (String) imagePaths.get(position);
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_image_data", position1);
        fragment.setArguments(bundle);
        // The listener is copied into the fragment only at creation time. Assigning
        // itemClickListener later does not reach pages that already exist.
        fragment.onItemClickListener = itemClickListener;
        return fragment;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public interface OnItemClickListener {
    }
}
