/*
 * Bottom dialog with no dimming behind it, showing the user ranking as three RankInUserFragment
 * pages labelled daily, weekly and monthly. The pages sit in an RTLSupportViewPager with a
 * SlidingTabScaleLayout. It reads no arguments and always opens on the first page.
 */
package com.telletor.kroom.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;
import java.util.List;

public class UserRankDialogFragment extends BaseBottomDialogFrament {

    public RTLSupportViewPager viewPager;
    public SlidingTabScaleLayout tabLayout;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        dialog.getWindow().setDimAmount(0);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.pop_room_rank, null);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        viewPager = itemView.findViewById(R.id.viewPager);
        tabLayout = itemView.findViewById(R.id.tabLayout);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // The index given to newInstance matches the title order: 0 is daily, 1 is weekly and 2 is
        // monthly.
        fragments.add(RankInUserFragment.newInstance(0));
        fragments.add(RankInUserFragment.newInstance(1));
        fragments.add(RankInUserFragment.newInstance(2));
        // The child fragment manager scopes the rank pages to this dialog.
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(),fragments));

        List<String> mTitles = new ArrayList<>();
        mTitles.add(ArbChatApplication.getResString(R.string.rank_daily));
        mTitles.add(ArbChatApplication.getResString(R.string.rank_week));
        mTitles.add(ArbChatApplication.getResString(R.string.rank_month));
        // With three pages and a limit of 2, every other page is within two of the current one, so
        // all three stay created while the dialog is shown.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager, (String[]) mTitles.toArray(new String[mTitles.size()]));
    }
}
