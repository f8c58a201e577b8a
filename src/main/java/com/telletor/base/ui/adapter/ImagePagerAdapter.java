/*
 * Supplies the pager with one ImageFragment per entry in the photo list, handing each fragment its
 * PhotoInfo by direct field assignment.
 */
package com.telletor.base.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.utils.PhotoInfo;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	public final ArrayList photos;

	public ImagePagerAdapter(FragmentManager fm, ArrayList photos) {
		super(fm);
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Every entry must be a PhotoInfo; any other type throws ClassCastException here.
		PhotoInfo photoInfo = (PhotoInfo) photos.get(position);
		ImageFragment imageFragment = new ImageFragment();
		imageFragment.setArguments(new Bundle());
		imageFragment.photoInfo = photoInfo;
		return imageFragment;
	}
}
