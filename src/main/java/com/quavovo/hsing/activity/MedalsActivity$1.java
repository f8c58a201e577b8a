/*
 * Feeds ViewPager2 a fixed list of fragments built by the caller: the count is the list size, and
 * each position returns the stored fragment itself.
 */
package com.quavovo.hsing.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

class MedalsActivity$1 extends FragmentStateAdapter {


	@Override
	public final int getItemCount() {
		return fragments.size();
	}

	@Override
	public final Fragment createFragment(int position) {
		return (Fragment) fragments.get(position);
	}

	public final java.util.ArrayList fragments;

	public MedalsActivity$1(FragmentActivity fragmentActivity, java.util.ArrayList arraylist) {
		super(fragmentActivity);
		fragments = arraylist;
	}
}
